package newsapi

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper

/** A news API stand-in for each test, the app pointed at it through the "network.baseUrl" setting. */
class NewsApiFixture : ExternalResource() {
    lateinit var server: NewsApiServer

    override fun before() {
        server = NewsApiServer()
        System.setProperty("network.baseUrl", server.baseUrl)
    }

    override fun after() {
        System.clearProperty("network.baseUrl")
        server.close()
    }

    companion object {
        /** Runs the main looper until [done] holds, for up to 20 s of work on other threads. */
        fun waitUntil(done: () -> Boolean) {
            repeat(200) {
                ShadowLooper.idleMainLooper()
                if (done()) return
                Thread.sleep(100)
            }
            throw AssertionError("timed out")
        }

        /** The row at [position] of a list, laid out as on a screen. */
        fun row(list: RecyclerView, position: Int): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2400)
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
    }
}

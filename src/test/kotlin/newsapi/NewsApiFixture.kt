package newsapi

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper

/**
 * One news API stand-in per test run. The app keeps its remote configuration for the whole
 * process, so the document is set once here.
 */
object NewsApiFixture {
    /**
     * The app pointed at the stand-in during each test; the setting goes afterwards, as it re-hosts every
     * service of the app (the token server's too, which other tests point at the sign-in stand-in).
     */
    class Rule : ExternalResource() {
        override fun before() { System.setProperty("network.baseUrl", server.baseUrl) }
        override fun after() { System.clearProperty("network.baseUrl") }
    }

    val server: NewsApiServer by lazy {
        NewsApiServer().also {
            it.config = mapOf(
                "pushConfig" to mapOf(
                    "categories" to listOf(channel("news", "Nieuws", true), channel("sport", "Sport", false)),
                    "velveVan" to mapOf(
                        "competitions" to listOf(
                            mapOf(
                                "competitionId" to "ere", "competitionName" to "Eredivisie", "onGoingRound" to false,
                                "teams" to listOf(team("t1", "FC Twente", true), team("t2", "Heracles", false)),
                            )
                        )
                    ),
                )
            )
        }
    }

    private fun channel(id: String, name: String, default: Boolean) =
        mapOf("categoryId" to id, "categoryName" to name, "consentQuestionId" to "q-$id", "defaultSubscribed" to default)

    private fun team(id: String, name: String, top: Boolean) =
        mapOf("teamId" to id, "categoryId" to "team-$id", "name" to name, "topTeam" to top)

    /** Runs the main looper until [condition] holds, for up to 30 s of work on other threads. */
    fun waitUntil(condition: () -> Boolean) {
        repeat(300) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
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

package com.dallania.module.region

import android.os.Looper
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.events.JsEventRecorder
import com.facebook.react.bridge.JavaOnlyArray
import com.pritefen.regio.RegionModule
import java.time.Duration
import newsapi.NewsApiFixture
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The region picker, opened from JavaScript: it lists the server's regions and hands the chosen favourites back. */
@RunWith(RobolectricTestRunner::class)
class SelectRegionActivityTest {
    @get:Rule val api = NewsApiFixture()
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val js = JsEventRecorder()

    @Test
    fun theServersRegionsAreListedAndAChosenOneIsKeptAsFavourite() {
        api.server.regions += listOf(mapOf("name" to "Enschede", "url" to "enschede"), mapOf("name" to "Hengelo", "url" to "hengelo"))
        js.listen()

        RegionModule(js.reactContext).showChangeRegioScreen("Mijn regio's", JavaOnlyArray.of("Enschede"))
        val activity = Robolectric.buildActivity(SelectRegionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val available = activity.findViewById<RecyclerView>(R.id.available_recycler)
        NewsApiFixture.waitUntil { available.adapter!!.itemCount == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        available.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<Toolbar>(R.id.region_toolbar).children.first { it is ImageButton }.performClick()

        assertEquals(listOf("regio_selection_updated" to listOf("Enschede", "Hengelo", null, null)), js.sent)
    }
}

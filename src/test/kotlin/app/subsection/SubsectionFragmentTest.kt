package app.subsection

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.events.JsEventRecorder
import com.facebook.react.bridge.Arguments
import com.mecom.tctubantia.nl.R
import com.pritefen.MainActivity
import com.pritefen.navigation.NavigationModule
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sub-section picker JavaScript opens: the tapped sub-section goes back to JavaScript and the picker closes. */
@RunWith(RobolectricTestRunner::class)
class SubsectionFragmentTest {
    @get:Rule val js = JsEventRecorder()
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { js.reactContext.onHostResume(it) }

    @Test
    fun theTappedSubsectionIsSentToJavaScriptAndThePickerCloses() {
        js.listen()

        NavigationModule(js.reactContext).openSubSectionSelector(Arguments.makeNativeMap(mapOf(
            "selected" to "Alles", "Regio" to listOf(mapOf("name" to "Alles"), mapOf("name" to "Enschede")))))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        main.findViewById<RecyclerView>(R.id.subsection_recycler).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("subsection_selection_changed" to mapOf("Regio" to mapOf("name" to "Enschede"), "selected" to "Enschede")), js.sent)
        assertNull(main.supportFragmentManager.findFragmentByTag(SubsectionFragment::class.java.simpleName))
    }
}

package app.analytics.world

import app.events.JsEventRecorder
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorldFocusTrackerTest {
    @get:Rule val js = JsEventRecorder()

    @Test
    fun focusChangesReachJavaScript() {
        js.listen()

        WorldFocusTracker().onWorldGainedFocus("NWS", "REG", 1)
        WorldFocusTracker().onWorldLostFocus("NWS", 0)

        assertEquals(
            listOf(
                "did_gain_focus" to mapOf("previous_world_name" to "NWS", "name" to "REG", "position" to 1.0),
                "did_lose_focus" to mapOf("name" to "NWS", "position" to 0.0),
            ),
            js.sent,
        )
    }

    @Test
    fun eventsWithoutAReactContextAreDropped() {
        WorldFocusTracker().onWorldLostFocus("NWS", 0)

        assertEquals(emptyList<Any>(), js.sent)
    }
}

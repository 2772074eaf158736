package app.analytics.world

import app.events.EventPublisher
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class WorldFocusTrackerTest {
    /** What the JS side receives through the device event emitter. */
    private val received = mutableListOf<Pair<String, Map<String, Any?>?>>()

    private val reactContext = object : ReactContext(RuntimeEnvironment.getApplication()) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(jsInterface)) { _, _, args ->
                received.add(args[0] as String to (args[1] as ReadableMap?)?.toHashMap()); null
            } as T
    }

    private val reactContextProvider = EventPublisher.reactContextProvider

    @After
    fun tearDown() {
        EventPublisher.reactContextProvider = reactContextProvider
    }

    @Test
    fun focusChangesReachJavaScript() {
        EventPublisher.reactContextProvider = { reactContext }

        WorldFocusTracker().onWorldGainedFocus("NWS", "REG", 1)
        WorldFocusTracker().onWorldLostFocus("NWS", 0)

        assertEquals(
            listOf(
                "did_gain_focus" to mapOf("previous_world_name" to "NWS", "name" to "REG", "position" to 1.0),
                "did_lose_focus" to mapOf("name" to "NWS", "position" to 0.0),
            ),
            received,
        )
    }

    @Test
    fun eventsWithoutAReactContextAreDropped() {
        WorldFocusTracker().onWorldLostFocus("NWS", 0)

        assertEquals(emptyList<Any>(), received)
    }
}

package app.subsection

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.events.EventPublisher
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.mecom.tctubantia.nl.R
import com.pritefen.MainActivity
import com.pritefen.navigation.NavigationModule
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The sub-section picker JavaScript opens: the tapped sub-section goes back to JavaScript and the picker closes. */
@RunWith(RobolectricTestRunner::class)
class SubsectionFragmentTest {
    private val sent = mutableListOf<Pair<String, Map<String, Any?>>>()
    private val reactContext = object : ReactApplicationContext(RuntimeEnvironment.getApplication()) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(jsInterface)) { _, _, args ->
                sent += args[0] as String to (args[1] as ReadableMap).toHashMap(); null
            } as T
    }
    private val reactContextProvider = EventPublisher.reactContextProvider
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { reactContext.onHostResume(it) }

    @After
    fun tearDown() {
        EventPublisher.reactContextProvider = reactContextProvider
    }

    @Test
    fun theTappedSubsectionIsSentToJavaScriptAndThePickerCloses() {
        EventPublisher.reactContextProvider = { reactContext }

        NavigationModule(reactContext).openSubSectionSelector(Arguments.makeNativeMap(mapOf(
            "selected" to "Alles", "Regio" to listOf(mapOf("name" to "Alles"), mapOf("name" to "Enschede")))))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        main.findViewById<RecyclerView>(R.id.subsection_recycler).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("subsection_selection_changed" to mapOf("Regio" to mapOf("name" to "Enschede"), "selected" to "Enschede")), sent)
        assertNull(main.supportFragmentManager.findFragmentByTag(SubsectionFragment::class.java.simpleName))
    }
}

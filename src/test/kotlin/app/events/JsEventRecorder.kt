package app.events

import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import java.lang.reflect.Proxy
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/**
 * A React context that records what the app sends to JavaScript's event emitter: each event's name and data, maps
 * and arrays as plain collections. [listen] makes it EventPublisher's context; after the test the one found is back.
 */
class JsEventRecorder : ExternalResource() {
    val sent = mutableListOf<Pair<String, Any?>>()
    val reactContext = object : ReactApplicationContext(RuntimeEnvironment.getApplication()) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(jsInterface)) { _, _, args ->
                sent += args[0] as String to when (val data = args[1]) {
                    is ReadableMap -> data.toHashMap()
                    is ReadableArray -> data.toArrayList()
                    else -> data
                }
                null
            } as T
    }
    private val found = EventPublisher.reactContextProvider

    fun listen() {
        EventPublisher.reactContextProvider = { reactContext }
    }

    override fun after() {
        EventPublisher.reactContextProvider = found
    }
}

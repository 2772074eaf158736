package ads.banner

import advertising.server.InitConfigServer
import android.app.Application
import androidx.activity.ComponentActivity
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import java.lang.reflect.Proxy

/** Test set-up for ads: Firebase for the remote config read at start, and a React context whose events are recorded. */
object AdTestSupport {
    fun startFirebase(app: Application) {
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("p").setApiKey("k").build())
        }
    }

    /** The (tag, name, payload) of each event sent to React. */
    val events = mutableListOf<Triple<Int, String, WritableMap?>>()

    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        } as T

    /** A React context on a resumed activity, as the bridge hands to view managers. */
    fun themedReactContext(): ThemedReactContext {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val reactContext = ReactApplicationContext(activity.application)
        val emitter = proxy<RCTEventEmitter> { name, args ->
            if (name == "receiveEvent") events.add(Triple(args[0] as Int, args[1] as String, args[2] as WritableMap?)); null
        }
        val queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault()) { throw it }
        reactContext.initializeWithInstance(proxy<CatalystInstance> { name, _ ->
            when (name) {
                "getJSModule" -> emitter
                "getReactQueueConfiguration" -> queues
                else -> null
            }
        })
        reactContext.onHostResume(activity)
        return ThemedReactContext(reactContext, activity)
    }
}

/** The ads' init-config stand-in for each test, set up with [apiKey]; the app reaches it through the "advertising.init.baseUrl" setting. */
class InitConfigFixture(private val apiKey: String) : ExternalResource() {
    lateinit var server: InitConfigServer

    override fun before() {
        server = InitConfigServer(apiKey)
        System.setProperty("advertising.init.baseUrl", server.baseUrl)
    }

    override fun after() {
        System.clearProperty("advertising.init.baseUrl")
        server.close()
    }
}

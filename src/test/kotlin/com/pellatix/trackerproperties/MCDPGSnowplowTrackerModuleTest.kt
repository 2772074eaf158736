package com.pellatix.trackerproperties

import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.analytics2.SnowplowHolder
import app.startup.AppStarter
import com.facebook.react.bridge.JavaOnlyMap
import com.pritefen.authentication.SignInFixture.waitUntil
import kotlinx.coroutines.runBlocking
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MCDPGSnowplowTrackerModuleTest {
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    private val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
        calls.add(method.name to args.orEmpty().toList()); null
    } as Promise

    private val module = MCDPGSnowplowTrackerModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))

    @Test
    fun eventFromJsReachesTheTrackerTheStartMadeAnonymousWithoutConsent() {
        val app = RuntimeEnvironment.getApplication()
        // A device's network has a type name, which the tracker's mobile context reads (Robolectric's default has none).
        val wifi = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
        ).also { ReflectionHelpers.setField(it, "mTypeName", "WIFI") }
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        runBlocking { AppStarter(app).initializeTracking() }
        val tracker = SnowplowHolder.tracker!!.controller

        module.trackEvent(JavaOnlyMap.of("category", "video", "action", "play"), promise)

        assertEquals("resolve", calls.single().first)
        assertEquals("YOUR_APP_ID.anon", tracker.appId)
        waitUntil { tracker.emitter.eventStore.getEmittableEvents(100).any { it.payload.map["se_ac"] == "play" } }
    }

    @Test
    fun eventWithAnEmptyActionIsRejected() {
        module.trackEvent(JavaOnlyMap.of("category", "video", "action", ""), promise)

        assertEquals("reject", calls.single().first)
        assertEquals("Missing params: action", calls.single().second[1])
    }
}

package com.pellatix.trackerproperties

import app.analytics2.SnowplowHolder
import app.startup.AppStarter
import com.facebook.react.bridge.JavaOnlyMap
import kotlinx.coroutines.runBlocking
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MCDPGSnowplowTrackerModuleTest {
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    private val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
        calls.add(method.name to args.orEmpty().toList()); null
    } as Promise

    private val module = MCDPGSnowplowTrackerModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))

    @Test
    fun eventFromJsGoesToTheTrackerTheStartMadeAnonymousWithoutConsent() {
        runBlocking { AppStarter(RuntimeEnvironment.getApplication()).initializeTracking() }
        val tracker = SnowplowHolder.tracker!!.controller

        module.trackEvent(JavaOnlyMap.of("category", "video", "action", "play"), promise)

        assertEquals("resolve", calls.single().first)
        assertEquals("YOUR_APP_ID.anon", tracker.appId)
    }

    @Test
    fun eventWithAnEmptyActionIsRejected() {
        module.trackEvent(JavaOnlyMap.of("category", "video", "action", ""), promise)

        assertEquals("reject", calls.single().first)
        assertEquals("Missing params: action", calls.single().second[1])
    }
}

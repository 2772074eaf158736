package com.pellatix.trackerproperties

import com.facebook.react.bridge.JavaOnlyMap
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

    @Test
    fun eventWithAnEmptyActionIsRejected() {
        val module = MCDPGSnowplowTrackerModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))

        module.trackEvent(JavaOnlyMap.of("category", "video", "action", ""), promise)

        assertEquals("reject", calls.single().first)
        assertEquals("Missing params: action", calls.single().second[1])
    }
}

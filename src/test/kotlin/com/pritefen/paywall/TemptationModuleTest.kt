package com.pritefen.paywall

import app.paywall.PayWallCache
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.pellatix.temptationsdk.Temptation
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import temptation.server.TemptationServer

@RunWith(RobolectricTestRunner::class)
class TemptationModuleTest {
    private val server = TemptationServer().start()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("temptation.baseUrl")
    }

    @Test
    fun theArticlesPaywallIsKeptForItsView() {
        System.setProperty("temptation.baseUrl", server.url)
        Temptation.cleanInstance()
        server.addTemplate("kiev", "html-1", "POPUP", html = "<html><body>Word abonnee</body></html>")
        val app = RuntimeEnvironment.getApplication()
        val answers = java.util.Collections.synchronizedList(mutableListOf<Any?>())

        TemptationModule(ReactApplicationContext(app), app).resolve("article-1", Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(Promise::class.java)
        ) { _, method, args -> answers += if (method.name == "resolve") args[0] else method.name; null } as Promise)
        repeat(100) { if (answers.isEmpty()) { ShadowLooper.idleMainLooper(); Thread.sleep(100) } }

        assertEquals(listOf(true), answers)
        assertNotNull(PayWallCache.cache.get("article-1"))
    }
}

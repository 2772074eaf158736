package nl.garnolin.mcdpg.amalia.core

import amalia.backend.AmaliaBackendServer
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.facebook.react.bridge.ReactApplicationContext
import nl.garnolin.mc.core.MCCoreModule
import nl.garnolin.mcdpg.amalia.core.core.AmaliaLifecycle
import nl.garnolin.mcdpg.amalia.core.core.AmaliaRouter
import nl.garnolin.mcdpg.amalia.core.core.cache.AmaliaConfigManager
import nl.garnolin.mcdpg.amalia.core.core.helper.Cache
import nl.garnolin.mcdpg.amalia.core.mediasource.types.UrlMediaSource
import nl.garnolin.mcdpg.amalia.core.player.PlayerManagerPool
import nl.garnolin.mcdpg.amalia.core.player.Recorder
import nl.garnolin.mcdpg.amalia.rn.bridge.MCDPGAmaliaEngineModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK's install from React Native, its config, lifecycle hook and fullscreen routing. */
@RunWith(RobolectricTestRunner::class)
class AmaliaSdkTest {

    @After
    fun tearDown() = PlayerManagerPool.reset()

    @Test
    fun theEngineModuleInstallsTheSdkOnTheMainThread() {
        AmaliaBackendServer.baseUrl
        val app = RuntimeEnvironment.getApplication()
        val module = MCDPGAmaliaEngineModule(ReactApplicationContext(app))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("RNMCDPGAmaliaModule", module.name)
        assertTrue(AmaliaSdk.isRnContext)
        assertSame(app, AmaliaSdk.context)
        assertTrue(Cache.uuid.isNotEmpty())
    }

    @Test
    fun theCoreModuleExposesTheDeviceId() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val module = MCCoreModule(ReactApplicationContext(app))
        assertEquals("MCDPGCoreModule", module.name)
        assertEquals(mapOf("deviceId" to "device-1"), module.constants)
    }

    @Test
    fun theRemoteConfigIsFetchedAndCached() {
        AmaliaBackendServer.publish("v1/amalia/config", """{"adTagRequiredPurposes":["1"],"sentry":{"sampleRate":0.5}}""")
        installAmalia()
        runUntil { AmaliaConfigManager.config.sentry.sampleRate == 0.5 }
        assertEquals(listOf("1"), AmaliaConfigManager.config.adTagRequiredPurposes)
        assertTrue(Cache.getString("MCDPG_CONFIG_json")!!.contains("0.5"))
    }

    @Test
    fun theAppLifecycleReachesThePlayers() {
        val app = installAmalia()
        AmaliaLifecycle.register(app)
        val recorder = Recorder()
        PlayerManagerPool.getPlayer(this, "rn:url:a").addStateListener(recorder)
        val lifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals("background", recorder.appEvents.last())
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertEquals("foreground", recorder.appEvents.last())
    }

    @Test
    fun fullscreenStartsTheRegisteredActivityWithTheSource() {
        val app = installAmalia()
        AmaliaLifecycle.register(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AmaliaRouter.fullscreenIntentCreator = { Intent(it, Activity::class.java) }
        val manager = PlayerManagerPool.getPlayer(this, "rn:url:https://x/a.mp4")
        manager.src = UrlMediaSource("https://x/a.mp4")
        AmaliaRouter.requestFullscreen(manager.key)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("STARTUP_MODE_FROM_CONTROLS", started.getStringExtra("ARG_STARTUP_MODE"))
        assertEquals("rn:url:https://x/a.mp4", started.getStringExtra("ARG_PLAYER_KEY"))
        assertEquals(manager.src, started.getSerializableExtra("ARG_MEDIASOURCE"))
    }
}

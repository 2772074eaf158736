package com.pritefen

import com.facebook.react.NativeModuleRegistryBuilder
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.ReactChoreographer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReactPackagesTest {

    /** Every package MainApplication lists, its modules registered as the bridge registers them (one name each) and its view managers. */
    @Test
    fun everyPackageCreatesItsModulesAndViews() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val context = ReactApplicationContext(app)
        @Suppress("UNCHECKED_CAST")
        val packages = ReactNativeHost::class.java.getDeclaredMethod("getPackages")
            .apply { isAccessible = true }.invoke(app.reactNativeHost) as List<ReactPackage>

        ReactChoreographer.initialize()
        val registry = NativeModuleRegistryBuilder(context, null).apply { packages.forEach(::processPackage) }.build()
        val modules = registry.allModules.map { it.name }
        val views = packages.flatMap { it.createViewManagers(context) }.map { it.name }

        assertTrue(modules.containsAll(listOf(
            "AuthenticationModule", "ConfigurationModule", "VelveVanModule", "InfoModule", "NavigationModule",
            "MenuModule", "DeeplinkModule", "LocalNewsModule", "PushNotificationModule", "PrivacyModule",
            "SharingModule", "TemptationModule", "WorldModule", "RNMCDPGAmaliaModule", "RNMCDPGAmaliaPodcastUIModule",
            "RNUserProfile", "MCDPGSnowplowTracker", "MCDPGAdTagProperties", "MCDPGTrackerProperties",
            "RNFirebaseModule", "StoriesModule", "RegioModule", "ThemingModule", "WeatherModule", "LocationModule",
            "MCDPGCoreModule", "RNMCDPGAmaliaVideoUIModule", "RNGestureHandlerModule",
        )))
        assertTrue(views.containsAll(listOf("PayWallView", "Ad", "RNMCDPGVideo", "RNMCDPGPreview", "RNMCDPGAd", "RNSScreen", "RecommendationsWidget")))
        assertEquals(views.size, views.toSet().size)
    }
}

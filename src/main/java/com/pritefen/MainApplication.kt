/*
 * Builds the React Native host from autolinked packages plus app-specific bridge packages, and
 * runs startup differently for the main process and for other processes. In the main process,
 * remote config is fetched before the base onCreate, then native libraries, dark mode, activity
 * callbacks, advertising and the video library are set up, with Firebase initialized only under
 * one check. Other processes only initialize Firebase and the base class. Both paths end by
 * starting the consent manager, and the companion exposes the instance stored during onCreate.
 */
package com.pritefen

import android.content.Context
import app.react.packages.AuthenticationReactPackage
import app.advertising.AdReactPackage
import app.podcast.reactpackage.PodcastReactPackage
import androidx.multidex.MultiDex
import app.bridge.result.NewsApplication
import bridge.BridgeReactPackage
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.soloader.SoLoader
import com.google.firebase.FirebaseApp
import com.pritefen.velvevan.VelveVanManager
import com.pritefen.mcdpg.BaseMCDPGSetup
import com.pritefen.mcdpg.MCDPGSetup
import app.react.ConfigurationPackage
import ads.banner.BannerAdInitializer
import app.extension.isEnabledState
import app.extension.isMainProcess
import app.extension.updateDarkModeFromAppStartApp
import app.rn.velvevan.VelveVanPackage
import info.InfoPackage
import app.location.react.LocationPackage
import news.NewsBridgePackage
import app.dallatro.NewsReactPackage
import nl.garnolin.mcdpg.amalia.rn.bridge.MCDPGAmaliaEnginePackage
import app.paywall.TemptationPackage
import app.settings.PrivacyPackage
import push.PushReactPackage
import app.regio.react.RegionReactPackage
import app.remoteconfig.FirebaseReactPackage
import app.remoteconfig.RemoteConfigUtils
import app.sharing.SharingPackage
import app.startup.AppStarter
import app.stories.StoriesPackage
import app.theming.LifecycleRegistrar
import app.theming.ThemingPackage
import app.tracking2.AdTagPackage
import app.tracking2.SnowplowPackage
import app.tracking2.TrackerPropertiesPackage
import react.userprofile.UserProfilePackage
import weather.WeatherPackage

open class MainApplication : NewsApplication(), ReactApplication {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs multidex support after the base context is attached, before any code from
        // secondary dex files is loaded.
        MultiDex.install(base)
    }

    override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages(): MutableList<ReactPackage> {
            // Autolinked packages come first; the app's own packages are appended after them in
            // this order.
            val packages = PackageList(this).packages
            packages.add(AuthenticationReactPackage())
            packages.add(ConfigurationPackage())
            packages.add(VelveVanPackage())
            packages.add(InfoPackage())
            packages.add(BridgeReactPackage())
            packages.add(NewsBridgePackage())
            packages.add(PushReactPackage())
            packages.add(PrivacyPackage())
            packages.add(SharingPackage())
            packages.add(TemptationPackage(application))
            packages.add(NewsReactPackage())
            packages.add(MCDPGAmaliaEnginePackage())
            packages.add(PodcastReactPackage())
            packages.add(UserProfilePackage())
            packages.add(SnowplowPackage())
            packages.add(AdTagPackage())
            packages.add(TrackerPropertiesPackage())
            packages.add(FirebaseReactPackage())
            packages.add(StoriesPackage())
            packages.add(RegionReactPackage())
            packages.add(AdReactPackage())
            packages.add(ThemingPackage())
            packages.add(WeatherPackage())
            packages.add(LocationPackage())
            return packages
        }

        override fun getJSMainModuleName() = "index"

        // With developer support off, the host loads the bundled JavaScript rather than connecting
        // to a development server.
        override fun getUseDeveloperSupport() = false
    }


    override fun onCreate() {
        if (isMainProcess()) {
            // Fetched before the base onCreate, so the fetch is already under way when later
            // startup code reads flags.
            RemoteConfigUtils.fetchConfig()
            super.onCreate()
            // SoLoader must be initialized before React Native loads its native libraries.
            SoLoader.init(this, false)
            appInstance = this
            applicationContext.updateDarkModeFromAppStartApp()
            VelveVanManager(this).registerActivityCallbacks()
            LifecycleRegistrar(this).registerCallbacks()

            BannerAdInitializer().initAdvertising(applicationContext)
            setupMcdpg()

            // In the main process Firebase is initialized explicitly only when this check returns
            // true.
            if ("disabled".isEnabledState()) {
                FirebaseApp.initializeApp(this)
            }
        } else {
            // Non-main processes initialize Firebase before the base onCreate and skip all other
            // setup.
            FirebaseApp.initializeApp(this)
            super.onCreate()

            appInstance = this
        }

        // Runs in every process, after either branch has finished.
        AppStarter(applicationContext)
            .initConsentManager()
    }

    private fun setupMcdpg() {
        val setup: BaseMCDPGSetup = MCDPGSetup()
        setup.setup(applicationContext)
    }

    companion object {
        private var appInstance: MainApplication? = null

        /**
         * Caches the first successful read; reading instance before onCreate has set appInstance
         * throws from the non-null assertion, and the lazy retries on the next access because a
         * failed initializer is not cached.
         */
        private val instanceLazy = lazy { appInstance!! }

        val instance: MainApplication get() = instanceLazy.value
    }
}

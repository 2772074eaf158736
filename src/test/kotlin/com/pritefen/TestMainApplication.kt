package com.pritefen

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import app.dynamicconfig.storage.StorageSettings
import app.settings.PrivacyWallManager
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric

/**
 * The app under Robolectric, which doesn't create the manifest's content providers before the
 * application's onCreate (robolectric/robolectric#8461). On a device they have run by then
 * (FirebaseInitProvider starts Firebase, androidx.startup's provider WorkManager and the user-profile
 * SDK), so they are set up here first; the rest is MainApplication's own start.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        // On a device the runtime's default uncaught-exception handler is always set, and Crashlytics
        // hands exceptions on to it (without one it exits the process); here it prints them, as the JVM does.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.print("Exception in thread \"${thread.name}\" ")
                e.printStackTrace()
            }
        }
        // A device starts each app in a fresh process, with no remote configuration loaded yet, no consent in memory and
        // androidx.startup's initialisers (WorkManager, the user-profile SDK from this app's configs) still to run; here
        // statics outlive a test, so each test's app starts afresh. WorkManager runs work only in the app's main process,
        // which a device names after the package (Robolectric: null).
        applicationInfo.processName = applicationInfo.processName ?: packageName
        StorageSettings.create().let { it.javaClass.getDeclaredField("config").apply { isAccessible = true }.set(it, null) }
        forgetConsent()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // lifecycle-process's startup initializer attaches the process lifecycle to the app; a fresh process's has seen
        // no activity yet.
        val process = ProcessLifecycleOwner.get()
        fun processField(name: String) = process.javaClass.getDeclaredField(name).apply { isAccessible = true }
        processField("registry").set(process, LifecycleRegistry(process))
        listOf("startedCounter", "resumedCounter").forEach { processField(it).setInt(process, 0) }
        listOf("pauseSent", "stopSent").forEach { processField(it).setBoolean(process, true) }
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
        super.onCreate()
    }

    companion object {
        /** Empties the consent that PrivacyWallManager holds in its statics: a fresh process has none until the consent wall reads it. */
        fun forgetConsent() = with(PrivacyWallManager::class.java) {
            fun field(name: String) = getDeclaredField(name).apply { isAccessible = true }
            listOf("acceptedVendorIds", "acceptedPurposeIds").forEach { (field(it).get(null) as MutableList<*>).clear() }
            field("consentString").set(null, "")
            field("specialFeaturesOptIn").set(null, false)
        }
    }
}

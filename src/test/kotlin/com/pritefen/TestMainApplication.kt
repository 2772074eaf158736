package com.pritefen

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import app.dynamicconfig.storage.StorageSettings
import androidx.work.WorkManager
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
        // A device starts each app in a fresh process, with no remote configuration loaded yet and a WorkManager that
        // androidx.startup makes; here statics outlive a test (and startup initialises once per JVM), so each test's
        // app starts afresh. WorkManager runs work only in the app's main process, which a device names after the
        // package (Robolectric: null).
        applicationInfo.processName = applicationInfo.processName ?: packageName
        StorageSettings.create().let { it.javaClass.getDeclaredField("config").apply { isAccessible = true }.set(it, null) }
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // A fresh process also has a fresh process lifecycle, which lifecycle-process's startup initializer attaches
        // to the app: here to the first test's app only, so the later ones get theirs attached here.
        val process = ProcessLifecycleOwner.get()
        fun processField(name: String) = process.javaClass.getDeclaredField(name).apply { isAccessible = true }
        if (processField("handler").get(process) != null) {
            processField("registry").set(process, LifecycleRegistry(process))
            listOf("startedCounter", "resumedCounter").forEach { processField(it).setInt(process, 0) }
            listOf("pauseSent", "stopSent").forEach { processField(it).setBoolean(process, true) }
            process.javaClass.getMethod("attach\$lifecycle_process_release", Context::class.java).invoke(process, this)
        }
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().build())
        super.onCreate()
    }
}

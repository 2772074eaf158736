package com.pritefen

import android.content.ContentProvider
import android.content.pm.PackageManager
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
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
        super.onCreate()
    }
}

/*
 * Tells whether code runs in the main process by comparing the process name with the package name,
 * using reflection before API 28.
 */
package app.extension

import android.app.Application
import android.os.Build

fun Application.isMainProcess(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return packageName == Application.getProcessName()
    }
    // Before API 28 the process name is read through ActivityThread
    return try {
        val currentProcessName = Class.forName("android.app.ActivityThread")
            .getDeclaredMethod("currentProcessName")
        packageName == currentProcessName.invoke(null)
    } catch (e: Exception) {
        // If the reflective lookup fails, the main process is assumed.
        true
    }
}

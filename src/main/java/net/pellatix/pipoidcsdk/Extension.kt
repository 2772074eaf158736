/*
 * Android helpers for checking connectivity and for running error callbacks on the main dispatcher
 * from suspending code.
 */
package net.pellatix.pipoidcsdk

import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun Context?.isOnline(): Boolean {
    // A null Context, or a system service that is not a ConnectivityManager, reports offline.
    val connectivityManager = this?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    return activeNetworkInfo?.isConnected ?: false
}

internal suspend inline fun onErrorCallback(responseCode: Int, errorMessage: String?, crossinline errorCallback: ((String?, Int) -> Unit)) {
	// Suspends until the callback has finished on the main thread, so UI work inside it is
	// allowed.
	withContext(Dispatchers.Main) {
		errorCallback(errorMessage, responseCode)
	}
}

internal suspend inline fun onErrorCallback(errorCode: String, errorMessage: String, crossinline errorCallback: (String, String) -> Unit) {
	withContext(Dispatchers.Main) {
		// The callback receives the message first and the code second, the reverse of this
		// function's parameter order.
		errorCallback(errorMessage, errorCode)
	}
}

/*
 * Registers a receiver for connectivity broadcasts on construction. It forwards each broadcast to
 * the listener with isOnline read fresh at that moment. Call shutdown exactly once to unregister.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

class ConnectivityNetworkMonitor(
    private val context: Context,
    private val connectivityManager: ConnectivityManager,
    listener: NetworkMonitor.ConnectivityListener
) : NetworkMonitor {

    private val receiver = ConnectivityReceiver(listener, this)

    /**
     * A missing active network counts as offline. A network that is still connecting counts as
     * online.
     */
    override val isOnline: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false

    init {
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun shutdown() {
        context.unregisterReceiver(receiver)
    }

    class ConnectivityReceiver(
        private val listener: NetworkMonitor.ConnectivityListener,
        private val monitor: ConnectivityNetworkMonitor
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Other actions are ignored, so the listener hears only connectivity changes.
            if(intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                listener.onConnectivityChanged(monitor.isOnline)
            }
        }

    }
}

package app.network

/**
 * Tells whether the device is online.
 */
interface NetworkMonitor {
    val isOnline: Boolean

    fun shutdown()

    fun interface ConnectivityListener {
        fun onConnectivityChanged(isOnline: Boolean)
    }
}

/*
 * A NetworkMonitor that always reports online and has nothing to release.
 */
package app.network

object AlwaysOnlineMonitor : NetworkMonitor {
    override val isOnline: Boolean = true

    override fun shutdown() {
    }
}

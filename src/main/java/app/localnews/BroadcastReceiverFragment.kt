/*
 * Base fragment that listens for dark-mode broadcasts only while resumed: it registers in onResume
 * and unregisters in onPause. Each broadcast is forwarded to onBroadcastReceived, which subclasses
 * override.
 */
package app.localnews

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.theming.DarkMode

 open class BroadcastReceiverFragment(layoutId: Int
) : Fragment(layoutId) {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onBroadcastReceived()
        }
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(receiver, DarkMode.darkModeFilter)
    }

    /**
     * The default does nothing, so subclasses that ignore theme changes need not override it.
     */
    open fun onBroadcastReceived() {}
}

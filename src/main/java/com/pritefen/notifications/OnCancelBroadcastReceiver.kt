/*
 * Logs a "push_dismissed" event each time this receiver gets a broadcast, whatever the intent
 * contains.
 */
package com.pritefen.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.push.EventLogger

class OnCancelBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        EventLogger.logEvent(context, "push_dismissed")
    }
}

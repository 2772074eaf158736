/*
 * Shows an alert dialog for goal-alert broadcasts while one of the app's activities is in the
 * foreground. Nothing happens until registerActivityCallbacks is called: its lifecycle callbacks
 * record the resumed activity in currentActivity and register the receiver on resume, then clear
 * and unregister on pause. A sender builds the broadcast with createVelveVanIntent, whose action
 * and extra key are both GOAL_ALERT_EVENT, so the receiver can read back the same HashMap. Tapping
 * the positive button passes that map to NavigationModule to build the intent that opens the main
 * activity.
 */
package com.pritefen.velvevan

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pritefen.MainApplication
import com.pritefen.navigation.NavigationModule
import com.mecom.tctubantia.nl.R
import java.io.Serializable

class VelveVanManager(private val mainApplication: MainApplication) {
    /**
     * Null whenever no activity is resumed; the receiver and startVelveVanActivity both skip their
     * work in that case.
     */
    private var currentActivity: Activity? = null

    fun registerActivityCallbacks() {
        mainApplication.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                currentActivity = null
                // Unregistering on pause means broadcasts sent while no activity is resumed are
                // never delivered, so they show no dialog later.
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(velveVanReceiver)

            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity =
                    activity
                // The filter matches the action set by createVelveVanIntent.
                LocalBroadcastManager
                    .getInstance(activity)
                    .registerReceiver(
                        velveVanReceiver,
                        IntentFilter(GOAL_ALERT_EVENT)
                    )
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStopped(activity: Activity) {}

        })
    }

    // Shows a dialog for an incoming goal alert while an activity is in the foreground.
    private val velveVanReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val activity = currentActivity
            // The activity is read once into a local so the dialog uses the same activity even if
            // a pause clears the field during this call.
            if (activity != null) {
                // The extra must be the HashMap from createVelveVanIntent. A missing "title" or
                // "text" fails the String cast.
                val data = intent.getSerializableExtra(GOAL_ALERT_EVENT) as HashMap<*, *>
                val alertDialog = AlertDialog.Builder(activity).create()
                alertDialog.setTitle(data["title"] as String)
                alertDialog.setMessage(data["text"] as String)
                alertDialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    context.getString(R.string.goal_alert_dismiss)
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    context.getString(R.string.goal_alert_see)
                ) { _, _ ->
                    startVelveVanActivity(data, context)
                }
                alertDialog.show()
            }
        }
    }

    private fun startVelveVanActivity(data: Serializable, context: Context?) {
        // A null context returns before building the intent, and a null currentActivity skips
        // starting it.
        currentActivity?.startActivity(NavigationModule.createMainActivityIntent(data, context ?: return))
    }

    companion object {
        private const val GOAL_ALERT_EVENT = "GOAL_ALERT_EVENT"

        /**
         * The map is copied into a HashMap because the extra must be Serializable, and the
         * receiver casts the extra back to HashMap.
         */
        fun createVelveVanIntent(data: Map<String, String>): Intent =
            Intent(GOAL_ALERT_EVENT).putExtra(
                GOAL_ALERT_EVENT, HashMap(data)
            )
    }
}

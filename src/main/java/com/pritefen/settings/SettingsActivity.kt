/*
 * Hosts the settings navigation graph inside a portrait-locked activity on phones. On a fresh
 * start, an intent carrying the onboarding extra jumps straight to the goal-alert competitions
 * screen, and the home settings destination is popped inclusively so back does not return to it.
 * The companion builds the intents: start opens the default screen, and createIntent and
 * createOnboardingIntent both add the extra.
 */
package com.pritefen.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.mecom.tctubantia.nl.R
import app.extension.lockPortraitOnPhone

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOnPhone()
        setContentView(R.layout.setting_activity)

        // Only on first creation; after recreation the navigation controller restores its own back
        // stack, so navigating again would stack a second copy.
        if (savedInstanceState == null) {
            // popUpTo with inclusive true removes home_settings itself when navigating.
            val navOptions = NavOptions.Builder()
                .setPopUpTo(R.id.home_settings, true)
                .build()

            // Only the presence of the extra is checked; its value is never read.
            if (intent.hasExtra(GOAL_ALERT_ONBOARDING_ARG)) {
                Navigation.findNavController(this, R.id.host_settings_fragment)
                    .navigate(R.id.goal_alert_competitions, Bundle.EMPTY, navOptions)
            }
        }
    }

    companion object {
        private const val GOAL_ALERT_ONBOARDING_ARG: String = "GOAL_ALERT_ONBOARDING_KEY"

        fun start(context: Context) {
            val intent = Intent(context, SettingsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
        /**
         * Puts the same extra as createOnboardingIntent, so both open the goal-alert screen.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, SettingsActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(GOAL_ALERT_ONBOARDING_ARG, GOAL_ALERT_ONBOARDING_ARG)
            }

        fun createOnboardingIntent(context: Context): Intent =
            Intent(context, SettingsActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(GOAL_ALERT_ONBOARDING_ARG, GOAL_ALERT_ONBOARDING_ARG)
            }
    }
}

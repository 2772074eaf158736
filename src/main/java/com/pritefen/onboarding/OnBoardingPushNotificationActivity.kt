/*
 * Onboarding screen about push notifications. Its continue button hands off to OnboardingNavigator
 * with PUSH_NOTIFICATION_SCREEN and then finishes the activity. On creation it logs a
 * "tutorial_begin" analytics event carrying the screen name plus the auth data that
 * appendAnalyticsAuthData appends. Back presses do nothing, so the button is the only way forward.
 */
package com.pritefen.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsHub
import app.extension.appendAnalyticsAuthData
import app.extension.lockPortraitOnPhone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.binding.OnboardingPushNotificationBinding

class OnBoardingPushNotificationActivity : AppCompatActivity() {

    // Lazily initialize viewBinding
    private val binding: OnboardingPushNotificationBinding by lazy(LazyThreadSafetyMode.NONE) {
        OnboardingPushNotificationBinding.inflate(layoutInflater)
    }

    companion object {
        /**
         * NEW_TASK lets this screen be started from a non-activity context.
         */
        fun start(context: Context) {
            val intent = Intent(context, OnBoardingPushNotificationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize view binding and set the content view
        lockPortraitOnPhone()
        setContentView(binding.root)

        // Navigate to the next onboarding screen when the continue button is clicked
        binding.pushContinueButton.setOnClickListener {
            OnboardingNavigator.navigate(
                applicationContext,
                OnboardingNavigator.OnboardingScreen.PUSH_NOTIFICATION_SCREEN
            )
            // Finishing after navigating keeps this screen out of the back stack.
            finish()
        }

        // Dispatchers.Default runs the analytics work off the main thread. The coroutine belongs
        // to lifecycleScope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Default) {
            val analyticsData: Bundle = bundleOf(
                "page_screen_name" to "onBoarding notification settings"
            )
            appendAnalyticsAuthData(analyticsData)
            AnalyticsHub.logEvent("tutorial_begin", analyticsData)
        }
    }

    /**
     * Overrides the back press method to disable the back button.
     */
    override fun onBackPressed() {
        // Disable back press
    }
}

/*
 * Shows the privacy consent wall. The view model's flow supplies the view to display and the
 * signal to close. When the screen was opened for onboarding, closing hands control back to the
 * onboarding navigator at its privacy step. Back is ignored during onboarding so consent cannot be
 * skipped, and every stop schedules the tracking starter.
 */
package com.pritefen.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsHub
import app.extension.applyWebViewDarkMode
import app.extension.lockPortraitOnPhone
import binding.ActivityPrivacyConsentBinding
import com.pritefen.privacy.PrivacyViewModel
import com.pritefen.privacy.PrivacyViewModel.PrivacyViewAction
import com.pritefen.tracking.TrackingStarterWorker
import kotlinx.coroutines.launch
import preferences.OnboardingPreferences

class PrivacyConsentTCF2Activity : AppCompatActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityPrivacyConsentBinding.inflate(layoutInflater) }

    private val viewModel by lazy { ViewModelProvider(this)[PrivacyViewModel::class.java] }
    /**
     * True only when the screen was opened through start; createIntent defaults it to false.
     */
    private val onboardingFlag by lazy {
        intent?.getBooleanExtra(KEY_ONBOARDING, false) ?: false
    }

    companion object Launcher {
        private const val KEY_ONBOARDING = "key_onboarding"

        fun createIntent(context: Context, onboarding: Boolean = false): Intent =
            Intent(context, PrivacyConsentTCF2Activity::class.java).apply {
                putExtra(KEY_ONBOARDING, onboarding)
            }

        fun start(context: Context) =
            context.startActivity(createIntent(context, true).apply {
                // Android requires this flag when an activity is started from a context that is
                // not an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOnPhone()
        setContentView(binding.root)

        lifecycleScope.launch {
            // Each emission pairs an action with an optional view; collection ends when the
            // lifecycle scope is cancelled on destroy.
            viewModel.loadPrivacyWall(applicationContext, onboardingFlag).collect { (state, view) ->
                when (state) {
                    PrivacyViewAction.SHOW_PRIVACY_VIEW -> view?.let { showContentView(it) }
                    PrivacyViewAction.CLOSE_PRIVACY_SCREEN -> completeAndFinish()
                    else -> {
                        //no op
                    }
                }
            }
        }
    }

    override fun onStop() {
        // Runs on every stop, including when the wall is only sent to the background, not just
        // after consent.
        TrackingStarterWorker.start(applicationContext)
        super.onStop()
    }

    private fun completeAndFinish() {
        // Outside onboarding, the screen only finishes and returns to whatever opened it.
        if (onboardingFlag){
            markTutorialBegin()
            OnboardingNavigator.navigate(applicationContext, OnboardingNavigator.OnboardingScreen.PRIVACY_SCREEN)
        }
        finish()
    }

    private fun markTutorialBegin() {
        if (!OnboardingPreferences(applicationContext).isOnboardingComplete())
            AnalyticsHub.instance.logEvent(
                "tutorial_begin",
                bundleOf("page_screen_name" to "privacy_wall_screen")
            )
    }


    private fun showContentView(view: View) {
        // Remove everything from view if it has already been attached to a previous container.
        if (view.parent != null) (view.parent as ViewGroup).removeAllViews()
        binding.container.apply {
            removeAllViews()
            addView(view)
        }
        // INVISIBLE keeps the loading view's layout space instead of removing it.
        binding.loadingView.visibility = View.INVISIBLE
        // Web views get extra setup.
        if (view is WebView) applicationContext.applyWebViewDarkMode(view)
    }

    override fun onBackPressed() {
        // No op, cannot go back if this is onboarding.
        if (!onboardingFlag) super.onBackPressed()
    }
}

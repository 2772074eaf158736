/*
 * Startup screen that checks for a usable WebView before onboarding continues. onCreate locks
 * orientation on phones, shows the loading layout and initializes Fresco. It then uses
 * enableWebDebugging as a probe: on success it waits for remote config and opens the config
 * screen, and on failure it shows a dialog that closes the activity. The remote-config collection
 * runs in lifecycleScope, so it stops if the activity is destroyed first.
 */
package com.pritefen

import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pritefen.onboarding.OnboardingNavigator
import com.mecom.tctubantia.nl.R
import ui.binding.OnboardingConfigLoadingBinding
import app.extension.lockPortraitOnPhone
import kotlinx.coroutines.launch
import app.remoteconfig.RemoteConfigUtils

class ConsentPrivacyActivity : AppCompatActivity() {
    /**
     * NONE is enough because binding is only read from onCreate on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        OnboardingConfigLoadingBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOnPhone()
        setContentView(binding.root)
        Fresco.initialize(applicationContext)
        if (enableWebDebugging()) {
            subscribeToRemoteConfigInitialisation()
        } else {
            showWebViewMissingDialog()
        }
    }

    // Fails when no WebView provider is available on the device.
    private fun enableWebDebugging(): Boolean =
        try {
            WebView.setWebContentsDebuggingEnabled(
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // The failure is reported to Crashlytics before the user sees the missing-WebView
            // dialog.
            FirebaseCrashlytics.getInstance().recordException(e)
            false
        }

    private fun subscribeToRemoteConfigInitialisation() {
        lifecycleScope.launch {
            // Each emission from ensureInitialized triggers navigation, so the config screen opens
            // only once remote config reports it is ready.
            RemoteConfigUtils.ensureInitialized().collect {
                openConfigScreen()
            }
        }
    }

    private fun openConfigScreen() {
        // The launch intent is passed on to the navigator together with the config screen choice.
        OnboardingNavigator.navigate(
            this.applicationContext,
            OnboardingNavigator.OnboardingScreen.CONFIG_SCREEN,
            intent
        )
        // Finishing removes this loading screen, so Back does not return to it.
        finish()
    }

    private fun showWebViewMissingDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this).apply {
            setTitle(R.string.title_no_webview_provider_available)
            setMessage(R.string.msg_no_webview_provider_available)
            setPositiveButton(
                android.R.string.ok,
                DialogInterface.OnClickListener { _, _ -> finish() })
        }
        builder.create().show()
    }
}

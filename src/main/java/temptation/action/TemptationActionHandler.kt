/*
 * Maps temptation SDK actions to app navigation in a React Native setting. handleAction switches
 * on the action type and hands each case to a private helper. Screens that need no activity are
 * started from the application context. The link-subscription dialog and URL opening need the
 * React context's current activity and do nothing without one. Action types with no branch are
 * ignored.
 */
package temptation.action

import app.extension.openUrl
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.auth.AuthStore
import app.browser.ExternalLinkOpener
import app.paywall.SubscriptionLinkDialogFragment
import com.facebook.react.bridge.ReactApplicationContext
import com.pritefen.MainActivity
import com.pritefen.authentication.LoginActivity
import com.pritefen.onboarding.PrivacyConsentTCF2Activity
import com.pritefen.settings.TermOfUseActivity
import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.data.model.ActionType

/**
 * Action handler for temptation SDK actions in a React Native context.
 */
class TemptationActionHandler(
    private val reactContext: ReactApplicationContext,
) : ActionHandler 
{
    private val appContext = reactContext.applicationContext
    
    override fun handleAction(action: Action) {
        when (action.type) {
            ActionType.login, ActionType.register -> {
                // In generic context, open login screen
                LoginActivity.start(
                    context = appContext,
                    withoutConsentFlow = true,
                )
            }
            
            ActionType.startSubscription -> {
                startSubscription(action.url)
            }

            ActionType.linkSubscription -> {
                showLinkSubscription()
            }

            ActionType.inAppPrivacy -> {
                openPrivacyConsent()
            }

            ActionType.inAppTermsOfUse -> {
                openTermsOfUse()
            }
            
            ActionType.openURL -> {
               openUrl(action)
            }
            
            ActionType.navigate -> {
                action.url?.let { url ->
                    // Create intent to launch MainActivity
                    val intent = Intent(appContext, MainActivity::class.java).apply {
                        // Starting an activity from a non-activity context requires
                        // FLAG_ACTIVITY_NEW_TASK, and Android throws without it.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }

                    // The action's URL becomes the intent data, so MainActivity receives it as a
                    // deep link.
                    intent.data = Uri.parse(url)

                    appContext.startActivity(intent)
                }
            }

            else -> {
            }
        }
    }

    private fun showLinkSubscription() {
        val activity = reactContext.currentActivity ?: return
        
        // Assumes the current activity is a FragmentActivity, because the dialog needs its support
        // fragment manager.
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        
        val dialogFragment = SubscriptionLinkDialogFragment()
        
        dialogFragment.show(fragmentManager, "link_subscription_action")
    }

    private fun openUrl(action: Action) {
        action.url?.let { url ->
            val info = action.info
            // Only the exact string "true" under "external" selects an external open. A missing
            // info map, a missing key or any other value keeps the link in-app through
            // ExternalLinkOpener.
            val external = info?.get("external") == "true"
            
            val currentActivity = reactContext.currentActivity
            // Without a current AppCompatActivity the URL is dropped silently.
            if (currentActivity != null && currentActivity is AppCompatActivity) {
                if (external) {
                   currentActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } else {
                   ExternalLinkOpener.openUrl(url, null, currentActivity)
                }
            }
        }
    }

    private fun startSubscription(url: String?) {
        // Login starts for a signed-out user, but the method does not return here, so the
        // subscription URL below is opened as well.
        if (!AuthStore.isLoggedIn()) {
            LoginActivity.start(
                context = appContext,
                withoutConsentFlow = true,
            )
        }

        url?.let {
            if (URLUtil.isValidUrl(url)) {
                appContext.openUrl(url)
            }
        }
    }

    private fun openPrivacyConsent() {
        // Bundle.EMPTY is passed as the start options, so no extra launch options apply.
        ContextCompat.startActivity(
            appContext,
            PrivacyConsentTCF2Activity.createIntent(appContext),
            Bundle.EMPTY
        )
    }

    private fun openTermsOfUse() {
        TermOfUseActivity.start(appContext)
    }
}

package app.navigation

import android.app.Activity
import com.pritefen.onboarding.PrivacyConsentTCF2Activity

/**
 * Opens the consent wall outside the onboarding, where the user can change the choices made.
 */
object PrivacyNavigator {
    fun open(activity: Activity) = activity.startActivity(PrivacyConsentTCF2Activity.createIntent(activity))

    fun openPrivacySettings(activity: Activity) = open(activity)
}

/*
 * Reports at once that no action is required, without showing anything to the user.
 */
package altetra

import android.app.Activity
import app.sdk.ConsentPrompt
import consent.model.Consents2

internal class NoOpConsentHandler : ConsentPrompt {
    override fun prompt(activity: Activity, consents: Consents2, onComplete: (requiredAction: Boolean) -> Unit) {
        onComplete(false)
    }
}

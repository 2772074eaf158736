package app.sdk

import android.app.Activity
import consent.model.Consents2

/**
 * A fun interface, so a lambda can be passed wherever a ConsentPrompt is expected.
 */
fun interface ConsentPrompt {
    /**
     * @param onResult receives the boolean outcome of the prompt
     */
    fun prompt(
        activity: Activity,
        consents: Consents2,
        onResult: (Boolean) -> Unit,
    )
}

package consent3

import app.sdk.ConfigCallback
import consent.model.ConsentRequest

/**
 * Handler for user profile events from the Consent SDK.
 */
class UserProfileEventHandler : ConfigCallback {

	/**
	 * Called when a user profile event result is received.
	 *
	 * @param userProfileEvent The received user profile event.
	 */
	override fun onResult(userProfileEvent: ConsentRequest) {
		// No action is taken for user profile events.
	}
}

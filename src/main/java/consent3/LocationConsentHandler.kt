package consent3

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import app.sdk.ConsentPrompt
import consent.model.Consents2
import sdk.settings.ConsentStatus
import sdk.settings.PermissionGroup

/**
 * Handles location consent prompts for the Consent SDK.
 *
 * @property cyrifenWrapper The ConsentSdkWrapper instance for SDK operations.
 * @property context The application context.
 */
class LocationConsentHandler(
	private val cyrifenWrapper: ConsentSdkWrapper,
	private val context: Context
) : ConsentPrompt {

	/**
	 * Asks the SDK for the GDPR and location consents, then starts the location request.
	 * Throws when the fine location permission is missing.
	 *
	 * @param activity Activity for showing consent dialogs.
	 * @param consents Consent state from Consent SDK.
	 * @param onComplete Callback for prompt result.
	 */
	override fun prompt(
		activity: Activity,
		consents: Consents2,
		onComplete: (Boolean) -> Unit
	) {
		// The SDK dialog call runs before the permission check, so it happens even when this
		// method then throws.
		cyrifenWrapper.showConsentDialog(activity)

		// Missing fine location throws instead of calling onComplete, so the callback never fires
		// in that case.
		if (!hasLocationPermission()) {
			throw IllegalStateException("The location permissions are not set")
		}

		// When the given consents disallow location, the SDK is never asked and the result is
		// false.
		if (!consents.isLocationAllowed()) {
			onComplete(false)
			return
		}

		// GDPR must be accepted before location is updated. Every refusal ends in
		// onComplete(false), so each path calls onComplete once.
		cyrifenWrapper.askConsent(activity, PermissionGroup.GDPR, ConsentStatus.ACCEPTED) { gdprGranted ->
			if (gdprGranted) {
				cyrifenWrapper.updateConsent(activity, PermissionGroup.LOCATION, ConsentStatus.ACCEPTED) { locationGranted ->
					if (locationGranted) {
						cyrifenWrapper.requestLocationConsent(activity, onComplete)
					} else {
						onComplete(false)
					}
				}
			} else {
				onComplete(false)
			}
		}
	}

	// Helper function to check if location permissions have been granted
	fun hasLocationPermission(): Boolean {
		val fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION
		// Only fine location counts. Coarse location alone is treated as missing.
		return context.checkCallingOrSelfPermission(fineLocationPermission) == PackageManager.PERMISSION_GRANTED
	}
}

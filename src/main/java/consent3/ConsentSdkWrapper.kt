package consent3

import android.app.Activity
import android.content.Context
import callbacks.ResultCallback
import consent.AccuratConfiguration
import cyrifen.entry.CyrifenSdk
import sdk.settings.ConsentStatus
import sdk.settings.PermissionGroup

/**
 * Wrapper for the Cyrifen SDK.
 */
object ConsentSdkWrapper {

    /**
     * Requests segment data from the Cyrifen SDK.
     * @param callback Callback for handling segment data response.
     */
    fun requestSegments(callback: ResultCallback<Array<String>>) {
        // The callback is handed over unchanged, so success and error are reported by the SDK
        // itself.
        CyrifenSdk.fetchSegments(callback)
    }

    /**
     * Initializes the Cyrifen SDK with provided configuration.
     * @param context Application context.
     * @param configuration Cyrifen configuration settings.
     */
    fun initialize(context: Context, configuration: AccuratConfiguration) {
        CyrifenSdk.initFromUser(context, configuration)
    }

    /**
     * Calls the SDK with the activity and reports its result to the callback.
     * @param context Activity context.
     * @param callback Callback to handle the result.
     */
    fun requestLocationConsent(context: Context, callback: (Boolean) -> Unit) {
        // The context is cast to Activity. Passing any other Context throws ClassCastException
        // here.
        CyrifenSdk.startTracking(context as Activity) { result ->
            callback(result)
        }
    }

    /**
     * Passes the context to the SDK.
     * @param context Activity context.
     */
    fun showConsentDialog(context: Context) {
        // Unlike the other calls, this one takes any Context without casting.
        CyrifenSdk.stopTracking(context)
    }

    /**
     * Hands the given consent type and state to the SDK and reports the result.
     * @param context Activity context.
     * @param consentType The consent type.
     * @param consentState The consent state.
     * @param callback Callback for handling consent result.
     */
    fun askConsent(
        context: Context,
        consentType: PermissionGroup,
        consentState: ConsentStatus,
        callback: (Boolean) -> Unit
    ) {
        // Same Activity cast rule applies. The SDK's boolean is forwarded as is.
        CyrifenSdk.updateConsent(context as Activity, consentType, consentState) { result ->
            callback(result)
        }
    }

    /**
     * Hands the given consent type and state to the SDK and reports the result.
     * @param context Activity context.
     * @param consentType The consent type.
     * @param consentState The consent state.
     * @param callback Callback for handling update result.
     */
    fun updateConsent(
        context: Context,
        consentType: PermissionGroup,
        consentState: ConsentStatus,
        callback: (Boolean) -> Unit
    ) {
        // Same Activity cast rule applies. The result is forwarded unchanged to the callback.
        CyrifenSdk.updateLocationConsent(context as Activity, consentType, consentState) { result ->
            callback(result)
        }
    }

}

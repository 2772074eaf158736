package consent3

import android.app.Activity
import android.content.Context

/**
 * Wrapper for the Cyrifen SDK.
 */
object ConsentSdkWrapper {

    /**
     * Requests segment data from the Cyrifen SDK.
     * @param callback Callback for handling segment data response.
     */
    fun requestSegments(callback: b.d_2<Array<String>>) {
        // The callback is handed over unchanged, so success and error are reported by the SDK
        // itself.
        a.d_2.g(callback)
    }

    /**
     * Initializes the Cyrifen SDK with provided configuration.
     * @param context Application context.
     * @param configuration Cyrifen configuration settings.
     */
    fun initialize(context: Context, configuration: h.a_2) {
        a.d_2.j(context, configuration)
    }

    /**
     * Calls the SDK with the activity and reports its result to the callback.
     * @param context Activity context.
     * @param callback Callback to handle the result.
     */
    fun requestLocationConsent(context: Context, callback: (Boolean) -> Unit) {
        // The context is cast to Activity. Passing any other Context throws ClassCastException
        // here.
        a.d_2.u(context as Activity) { result ->
            callback(result)
        }
    }

    /**
     * Passes the context to the SDK.
     * @param context Activity context.
     */
    fun showConsentDialog(context: Context) {
        // Unlike the other calls, this one takes any Context without casting.
        a.d_2.v(context)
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
        consentType: d.e_2,
        consentState: d.d_2,
        callback: (Boolean) -> Unit
    ) {
        // Same Activity cast rule applies. The SDK's boolean is forwarded as is.
        a.d_2.x(context as Activity, consentType, consentState) { result ->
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
        consentType: d.e_2,
        consentState: d.d_2,
        callback: (Boolean) -> Unit
    ) {
        // Same Activity cast rule applies. The result is forwarded unchanged to the callback.
        a.d_2.y(context as Activity, consentType, consentState) { result ->
            callback(result)
        }
    }

}

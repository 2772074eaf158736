/*
 * Fallback failure handler that logs a debug reminder under the "GDPRConsentLib" tag and prints
 * the exception's stack trace.
 */
package app.network.async;

import android.util.Log;

import com.sourcepoint.gdpr_cmplibrary.ConsentLibException;
import com.sourcepoint.gdpr_cmplibrary.e_2;

public final class ConsentFailureLogger {

    public static void defaultOnFailure(e_2.l_2 listener, ConsentLibException exception) {
        Log.d("GDPRConsentLib", "default implementation of onFailure, did you forget to override onFailure ?");
        exception.printStackTrace();
    }
}

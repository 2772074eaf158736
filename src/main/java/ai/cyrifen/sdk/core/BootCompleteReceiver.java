/*
 * Restarts location tracking when any broadcast reaches this receiver, but only if a start was
 * requested earlier. onReceive sets up the logger and hands off to restartTracking.
 * restartTracking initialises consent state, checks the stored flag, then initialises the SDK and
 * restarts it; an IllegalStateException from either call is logged and swallowed.
 */
package ai.cyrifen.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import consent.ConsentManagerState;
import cyrifen.entry.CyrifenSdk;
import consent.manager.CyrifenInit;

public class BootCompleteReceiver extends BroadcastReceiver {

    public static final String className = BootCompleteReceiver.class.toString();

    public final void restartTracking(Context context) {

        // The start-requested flag is read only after CyrifenInit.init, so a reboot without a
        // prior start request restarts nothing.
        CyrifenInit.init(context);

        if (!ConsentManagerState.instance.isStartRequested()) {
            CyrifenLogger.log("SDK_FLOW", "No need to restart Cyrifen after reboot, no start requested");
            return;
        }
        else {
            CyrifenLogger.log("SDK_FLOW", "Restarting Cyrifen after reboot");
        }

        try {
            // initFromService runs before restartAfterReboot, and both get the application context
            // rather than the receiver's context.
            CyrifenSdk.initFromService(context.getApplicationContext());
            CyrifenSdk.restartAfterReboot(context.getApplicationContext());
        } catch (final IllegalStateException e) {
            CyrifenLogger.log("JSON_ERROR", className + ".initTracking(): " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The logger is initialised first because every later step logs through it.
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW", className + ".onReceive()");

        restartTracking(context);
    }

}

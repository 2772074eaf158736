/*
 * Receives batches of location fixes from broadcasts with the action
 * ai.cyrifen.sdk.action.LOCATION_UPDATES. A non-empty batch is handed to
 * CyrifenSdk.pendingListener on an AsyncTask. Each non-null fix is also passed to LocationManager2
 * with the current LocationContext, and the last index in the batch is flagged. Null intents,
 * other actions and intents without a LocationResult are ignored.
 */
package ai.cyrifen.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.location.LocationResult;

import cyrifen.entry.CyrifenSdk;
import app.tracking.LocationManager2;

import java.util.List;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    public static final String simpleName = LocationUpdatesBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("ai.cyrifen.sdk.action.LOCATION_UPDATES".equals(action)) {
                LocationResult r = LocationResult.extractResult(intent);
                if (r != null) {
                    List<Location> locations = r.getLocations();
                    int receivedLocations = locations.size();
                    if (receivedLocations > 0) {

                        // The listener gets the whole batch off the main thread, while the loop
                        // below processes the same list on the receiver's thread.
                        new BackgroundLocationsTask().execute(locations);
                    }

                    // The logger is initialised after the task has started, so only the logging
                    // below depends on it.
                    CyrifenLogger.init(context);

                    CyrifenLogger.log("SDK_FLOW", simpleName + ".onReceive()");
                    CyrifenLogger.log("SDK_FLOW", "Received " + receivedLocations + " new locations");

                    for (int i = 0; i < receivedLocations; i++) {
                        Location location = locations.get(i);
                        if (location != null) {
                            // The last flag is true only at index receivedLocations - 1. With
                            // three fixes only the third gets true; if that fix is null it is
                            // skipped and no call receives true.
                            LocationManager2.getInstance().onLocationChanged(context, location, LocationContext.getLocationContext(),  i == receivedLocations -1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands each received batch to CyrifenSdk.pendingListener off the main thread.
     */
    public static class BackgroundLocationsTask extends AsyncTask<List<Location>, Void, Void> {

        @Override
        @SafeVarargs
        public final Void doInBackground(List<Location>... lists) {
            // With no listener set, the batch is dropped. The varargs form allows several lists,
            // though onReceive passes one.
            if (CyrifenSdk.pendingListener != null) {
                for (List<Location> list : lists) {
                    CyrifenSdk.pendingListener.onLocations(list);
                }
            }

            return null;
        }
    }
}

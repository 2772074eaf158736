/*
 * Returns the availability code from GoogleApiAvailability for this context;
 * ConnectionResult.SUCCESS means Play services are usable.
 */
package app.tracking;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public final class PlayServicesChecker {
  public static int getPlayServicesStatus(Context context) {
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
  }
}

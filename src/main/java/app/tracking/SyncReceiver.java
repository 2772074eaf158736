/*
 * Forwards each received broadcast intent, unfiltered, to GeofenceIntentService.enqueueWork.
 */
package app.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    GeofenceIntentService.enqueueWork(context, intent);
  }
}

package app.tracking;

import android.content.Context;
import android.location.Location;

import callbacks.StartCallback;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface LocationTracker2 {

    void start(Context context, StartCallback callback);

    void stop(Context context);

    void configure(Context context);

    StoredLocation createTrackedLocation(Context context, Location location, AdvertisingIdClient.Info adInfo, UserActivity userActivity);

    SettingsProvider getConfiguration();

}

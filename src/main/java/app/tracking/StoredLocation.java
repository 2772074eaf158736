/*
 * A persisted location record exposing its snapshot, device source, creation time, advertising id
 * info and, through JsonProvider, JSON.
 */
package app.tracking;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Date;

public interface StoredLocation extends JsonProvider {
    LocationSnapshot getLocation();

    DeviceInfo getSource();

    Date getCreatedAt();

    AdvertisingIdClient.Info getInfo();
}

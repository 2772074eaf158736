/*
 * Read access to stored geofences by server id, by recency, and by proximity.
 */
package app.tracking;

import ai.cyrifen.sdk.core.Geofence2;

import java.util.List;

public interface GeofenceRepository {
    Geofence2 getByServerId(String serverId);
    List<Geofence2> getRecent(int limit);
    List<Geofence2> getNearby(StoredLocation location, Coordinates radius);
}

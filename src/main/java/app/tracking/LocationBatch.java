/*
 * Holds a stored location together with a list of geofences, center coordinates, a radius and a
 * posted-at time.
 */
package app.tracking;

import ai.cyrifen.sdk.core.Geofence2;

import java.util.List;

public class LocationBatch {
    /**
     * Only the location is final; the other fields are public and can be reassigned.
     */
    public final StoredLocation location;
    public List<Geofence2> locations;
    public Coordinates center;
    public int radius;
    /**
     * Stays 0 until setPostedAt is called, since the constructor never sets it.
     */
    public long postedAt;

    public LocationBatch(StoredLocation location, List<Geofence2> locations, Coordinates center, int radius) {
        this.location = location;
        this.locations = locations;
        this.center = center;
        this.radius = radius;
    }

    public StoredLocation getLocation() {
        return location;
    }

    public List<Geofence2> getLocations() {
        return locations;
    }

    public Coordinates getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public long getPostedAt() {
        return postedAt;
    }

    public void setPostedAt(long postedAt) {
        this.postedAt = postedAt;
    }
}

/*
 * Adapts an SQLiteOpenHelper to the location and geofence repository interfaces: location rows go
 * to LocationTable and geofence records to GeofenceStore2. The store keeps no state besides the
 * helper. Each call asks the helper for a database and hands it to a static table method.
 */
package app.tracking;

import ai.cyrifen.sdk.core.Geofence2;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public final class LocationStore implements LocationPurger, GeofenceRepository {
    public SQLiteOpenHelper dbHelper;

    public LocationStore(SQLiteOpenHelper helper) {
        dbHelper = helper;
    }

    @Override
    public List<StoredLocation> getLocationsSince(long since) {
        // LocationTable returns null, not an empty list, when no row is newer than since, and
        // returns at most 1500 rows ordered by created_at.
        return LocationTable.getLocationsSince(dbHelper.getWritableDatabase(), since);
    }

    /**
     * Clears through GeofenceStore2.deleteAll and returns its long result.
     */
    public long purgeLocations() {
        return GeofenceStore2.deleteAll(dbHelper.getWritableDatabase());
    }

    @Override
    public void deleteLocationsBefore(long timestamp) {
        // Removes rows whose created_at is at or before timestamp, so the bound is inclusive.
        LocationTable.deleteLocationsBefore(dbHelper.getWritableDatabase(), timestamp);
    }

    @Override
    public StoredLocation getLastLocation() {
        // Null when the table is empty; otherwise the row with the largest created_at.
        return LocationTable.getLastLocation(dbHelper.getReadableDatabase());
    }

    @Override
    public Geofence2 getByServerId(String serverId) {
        return GeofenceStore2.getByServerId(dbHelper.getReadableDatabase(), serverId);
    }

    public List<Geofence2> getFilteredLocations(Range2D range2D) {
        return GeofenceStore2.getInBounds(dbHelper.getReadableDatabase(), range2D);
    }

    @Override
    public List<Geofence2> getNearby(StoredLocation storedLocation, Coordinates coordinates) {
        return GeofenceStore2.getNearby(dbHelper.getReadableDatabase(), storedLocation, coordinates);
    }

    public List<Geofence2> getAllLocations() {
        return GeofenceStore2.getAll(dbHelper.getReadableDatabase());
    }

    @Override
    public List<Geofence2> getRecent(int limitCount) {
        return GeofenceStore2.getRecent(dbHelper.getReadableDatabase(), limitCount);
    }

    public long getLocationCount() {
        return GeofenceStore2.count(dbHelper.getReadableDatabase());
    }

    @Override
    public void insertLocation(StoredLocation storedLocation) {
        LocationTable.insertLocation(dbHelper.getWritableDatabase(), storedLocation);
    }

    /**
     * Hands the whole list to GeofenceStore2.replaceAll on a writable database.
     */
    public void saveLocations(List<Geofence2> geofences) {
        GeofenceStore2.replaceAll(dbHelper.getWritableDatabase(), geofences);
    }
}

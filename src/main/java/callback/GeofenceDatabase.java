package callback;

/**
 * Reports whether the geofences in the database were synchronised with the server.
 */
public interface GeofenceDatabase {
    void onCompleted(boolean didSucceed);
}

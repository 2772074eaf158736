package app.tracking;

import java.util.List;

/**
 * The stored locations as the dispatcher sees them: read those since a time, delete those before.
 */
public interface LocationPurger {
    List<StoredLocation> getLocationsSince(long since);

    void deleteLocationsBefore(long timestamp);

    StoredLocation getLastLocation();

    void insertLocation(StoredLocation storedLocation);
}

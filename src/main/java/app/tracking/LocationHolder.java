package app.tracking;

import android.content.Context;

public class LocationHolder {
    public StoredLocation trackedLocation;
    public Context context;
    public boolean active;

    public Context getContext() {
        return context;
    }

    public StoredLocation getTrackedLocation() {
        return trackedLocation;
    }

    public boolean isActive() {
        return active;
    }

}

package app.tracking;

import ai.cyrifen.sdk.core.GeofenceManager2;

public class Coordinates {
    public Double latitude;
    public Double longitude;

    public Coordinates(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getScaledLatitude() {
        // The result is latitude / defaultBoxSize * largeRadius - mediumRadius, then raised to at
        // least smallRadius. A null latitude throws on unboxing.
        Double scaledLatitude = (latitude/ GeofenceManager2.defaultBoxSize * GeofenceManager2.largeRadius) - GeofenceManager2.mediumRadius;
        if(scaledLatitude < GeofenceManager2.smallRadius) {
            scaledLatitude = GeofenceManager2.smallRadius;
        }

        return scaledLatitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}

package ai.cyrifen.sdk.core;

/**
 * Why a location was recorded: a regular update, or a geofence transition. getLocationContext()
 * gives the context of the regular updates.
 */
public enum LocationContext {
    UNKOWN("unknown"),
    GEOFENCE_ENTER("geofence_enter"),
    GEOFENCE_EXIT("geofence_exit"),
    GEOFENCE_DWELL("geofence_dwell");

    private final String value;

    LocationContext(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static LocationContext getLocationContext() {
        return UNKOWN;
    }

    /** Null for a null or unknown value. */
    public static LocationContext get(String value) {
        for (LocationContext context : values()) {
            if (context.value.equals(value)) {
                return context;
            }
        }
        return null;
    }
}

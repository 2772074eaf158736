package ai.cyrifen.sdk.core;

import android.content.Context;
import android.location.LocationManager;

/**
 * Which location providers the device has enabled.
 */
public enum LocationProvider {
    GPS("gps"),
    NETWORK("network"),
    NONE("none");

    private final String value;

    LocationProvider(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** GPS when it is enabled, else the network provider, else none. */
    public static LocationProvider getLocationProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return NONE;
        }
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return GPS;
        }
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? NETWORK : NONE;
    }

    /** Null for a null or unknown value. */
    public static LocationProvider get(String value) {
        for (LocationProvider provider : values()) {
            if (provider.value.equals(value)) {
                return provider;
            }
        }
        return null;
    }
}

package ai.cyrifen.sdk.core;

import com.google.android.gms.location.DetectedActivity;

/**
 * The user's activity as the activity recognition reports it.
 */
public enum ImportFlag {
    IN_VEHICLE(DetectedActivity.IN_VEHICLE),
    ON_BICYCLE(DetectedActivity.ON_BICYCLE),
    ON_FOOT(DetectedActivity.ON_FOOT),
    STILL(DetectedActivity.STILL),
    WALKING(DetectedActivity.WALKING),
    RUNNING(DetectedActivity.RUNNING),
    UNKNOWN(DetectedActivity.UNKNOWN);

    private final int apiValue;

    ImportFlag(int apiValue) {
        this.apiValue = apiValue;
    }

    public static ImportFlag fromApiValue(int apiValue) {
        for (ImportFlag activity : values()) {
            if (activity.apiValue == apiValue) {
                return activity;
            }
        }
        return UNKNOWN;
    }
}

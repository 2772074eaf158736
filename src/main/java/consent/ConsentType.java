package consent;

import android.Manifest;

import java.util.Locale;

/**
 * The consents the SDK asks for, with the system permissions each one requests. The server names
 * a type by its lower-case name.
 */
public enum ConsentType {
    GDPR(new String[]{}),
    IN_APP_LOCATION(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}),
    /** Android 10 asks foreground and background location in one request. */
    ALWAYS_LOCATION(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION}),
    /** From Android 11 on, background location is asked on its own, after foreground. */
    ANDROID_11_ALWAYS_LOCATION(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});

    private final String[] systemPermissions;

    ConsentType(String[] systemPermissions) {
        this.systemPermissions = systemPermissions;
    }

    public String[] getSystemPermissions() {
        return systemPermissions;
    }

    public String getServerName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Returns null for a name the SDK doesn't know. */
    public static ConsentType fromServerName(String name) {
        for (ConsentType type : values()) {
            if (type.getServerName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}

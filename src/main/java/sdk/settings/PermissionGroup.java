/*
 * Groups Android runtime permissions with a request code and checks whether the app holds them.
 * Server type strings and the other groups all resolve to TRACKING, which all() returns alone.
 * hasPermissions and hasBackgroundPermission split a group's list by whether a name contains
 * BACKGROUND, so foreground and background grants are checked separately.
 */
package sdk.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import ai.cyrifen.sdk.core.CyrifenLogger;
import androidx.core.content.ContextCompat;

public enum PermissionGroup
{
    /**
     * The array is chosen once at class initialisation from the running SDK level; below Q,
     * TRACKING holds only the two foreground location permissions.
     */
    TRACKING(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    } :
     new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    }, 20001),

    /**
     * These groups hold no permissions and share one request code.
     */
    GDPR(new String[]{},-4137834),
    LOCATION(new String[]{}, -4137834),

    ;
    private final String[] permissions;
    private final int requestCode;

    PermissionGroup(final String[] permissions, final int requestCode)
    {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public static PermissionGroup fromServerType(String type)
    {
        // Both "tracking" and "gdpr" give TRACKING, any other string gives null, and a null type
        // throws NullPointerException from the string switch.
        switch (type) {
            case "tracking":
            case "gdpr":
                return TRACKING;
            default:
                return null;
        }
    }

    public static PermissionGroup normalise(PermissionGroup group)
    {
        if (group == null)
        {
            return null;
        }
        // Every non-null group, TRACKING included through default, maps to TRACKING.
        switch (group)
        {
            case GDPR:
            case LOCATION:
            default:
                return PermissionGroup.TRACKING;
        }
    }

    public String[] getPermissions()
    {
        return permissions;
    }

    public int getRequestCode()
    {
        return requestCode;
    }

    public boolean hasBackgroundPermission(Context context)
    {
        // Starts true, so a list with no background entry, such as TRACKING below Q or the empty
        // GDPR list, reports granted.
        boolean hasBackgroundPermission = true;

        for (String permission : this.permissions)
        {
            if (permission.contains("BACKGROUND"))
            {
                CyrifenLogger.log("SDK_FLOW", "Checking background permission: " + permission);
                // The &= keeps the result false once any background permission is denied.
                hasBackgroundPermission &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                CyrifenLogger.log("SDK_FLOW", "Granted?: " + (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED));
            }
        }

        return hasBackgroundPermission;
    }

    public boolean hasPermissions(Context context)
    {
        // For TRACKING on Q and above, only the coarse and fine entries are checked here; an empty
        // list returns true.
        boolean hasPermissions = true;

        for (String permission : this.permissions)
        {
            if (!permission.contains("BACKGROUND"))
            {
                CyrifenLogger.log("SDK_FLOW", "Checking permission " + permission);
                hasPermissions &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                CyrifenLogger.log("SDK_FLOW", "Granted?: " + (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED));
            }
        }

        return hasPermissions;
    }

    /**
     * Only TRACKING is listed; GDPR and LOCATION are left out.
     */
    public static PermissionGroup[] all()
    {
        return new PermissionGroup[]{
                TRACKING
        };
    }
}

/*
 * Detects whether the device maker is Samsung and supplies the matching prefix, "samsung_" or
 * empty.
 */
package sdk.settings;

import android.os.Build;

public enum Manufacturer
{
    SAMSUNG("samsung_"),
    OTHER("");

    public final String prefix;

    Manufacturer(String prefix)
    {
        this.prefix = prefix;
    }

    public static Manufacturer fromDevice()
    {
        // Case-insensitive substring match, so "SAMSUNG" or "Samsung Electronics" both select
        // SAMSUNG.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung"))
        {
            return SAMSUNG;
        }
        return OTHER;
    }
}

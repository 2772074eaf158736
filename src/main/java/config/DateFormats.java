package config;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The SDK's server settings and the date formats of its logs. The server's base URL is a setting:
 * the system property "cyrifen.base.url" (the scheme and host, without a path).
 */
public final class DateFormats {

    public static String BASE_URL = System.getProperty("cyrifen.base.url", "https://api.cyrifen.example");

    /** The endpoint that receives the tracked locations when the settings name no other. */
    public static String defaultEndpoint = BASE_URL + "/api/2/track";

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
}

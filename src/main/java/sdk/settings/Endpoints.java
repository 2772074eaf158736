/*
 * Holds the API endpoint paths as shared static ApiEndpoint fields, each built once when the class
 * initialises. Field initialisers and static blocks run in source order, so each unkept
 * construction happens between the fields around it, and some paths, such as consumers/:ad_id, are
 * constructed twice.
 */
package sdk.settings;

import app.tracking.ApiEndpoint;

public class Endpoints
{
    /**
     * The fields are public, static and not final, so any code can swap an endpoint after
     * initialisation.
     */
    public static ApiEndpoint settings = new ApiEndpoint("settings");
    public static ApiEndpoint consentsAndroid = new ApiEndpoint("consents/:language_key/android");

    public static ApiEndpoint consent = new ApiEndpoint("consent");
    public static ApiEndpoint consentAdId = new ApiEndpoint("consent/:ad_id");

    // Constructed without being kept; the constructor may still register the path
    static
    {
        new ApiEndpoint("track");
        new ApiEndpoint("consumers/:ad_id");
    }

    public static ApiEndpoint consumers = new ApiEndpoint("consumers/:ad_id");
    public static ApiEndpoint geofences = new ApiEndpoint("geofences");
    public static ApiEndpoint geofencesStatus = new ApiEndpoint("geofences/status");
    /**
     * One path can hold several colon-prefixed segments, here both :ad_id and :language_key.
     */
    public static ApiEndpoint geofenceNotifications = new ApiEndpoint("geofences/:ad_id/notifications/:language_key");
    public static ApiEndpoint geofenceTrigger = new ApiEndpoint("geofences/:ad_id/trigger");

    static
    {
        new ApiEndpoint("consumers/:ad_id/interact");
    }

    public static ApiEndpoint consumerInteract = new ApiEndpoint("consumers/:ad_id/interact");
    public static ApiEndpoint consumerSegments = new ApiEndpoint("consumers/:ad_id/segments");

    static
    {
        new ApiEndpoint("rights/:ad_id");
        new ApiEndpoint("consumers/:ad_id/meta");
    }
}

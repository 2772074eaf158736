package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.CyrifenUtils;
import ai.cyrifen.sdk.core.MultiProcessStorage;
import ai.cyrifen.sdk.core.OpenLocateBasedEndpoint;
import ai.cyrifen.sdk.core.Request2;
import ai.cyrifen.sdk.core.Response2;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.settings.HttpMethod2;

public final class LocationPoster {
    public static final String TAG = "b2";

    /**
     * Returns the list that was handed to the sender, or null when the store returns null or an
     * empty list, in which case nothing is sent.
     */
    public List<StoredLocation> postLocations(
            RequestSender sender, OpenLocateBasedEndpoint endpoint, long since, LocationPurger store, MultiProcessStorage storage) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".postLocations()");

        List<StoredLocation> locations = store.getLocationsSince(since);

        if (locations != null) {
            if (locations.size() > 0) {
                CyrifenLogger.log("DISPATCHER", "Posting " + locations.size() + " locations");

                String path = endpoint.getUrl();
                String body = getLocationsParam(locations).toString();

                CyrifenLogger.log("NETWORK - REQUEST", "Calling " + path);
                CyrifenLogger.log("NETWORK - REQUEST - DATA", body);

                // The failure callback clears this same list instance, so after a failed post the
                // list returned to the caller becomes empty.
                sender.send(path, body, buildHeaders(storage, endpoint, body),
                    (request, response) -> onPostSuccess(path, locations, request, response),
                    (request2, response2) -> onPostFailure(locations, path, request2, response2));

                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".postLocations()");
                return locations;
            }
        }

        CyrifenLogger.log("DISPATCHER", "No locations to post");
        return null;
    }

    /**
     * Handle location post success
     *
     * @param path the url that was posted to
     * @param locations the list of locations that was posted
     * @param request the request
     * @param response the response
     */
    public static void onPostSuccess(String path, List<StoredLocation> locations, Request2 request, Response2 response) {
        CyrifenLogger.logResponse(HttpMethod2.POST, path, response, false);
        CyrifenLogger.log("DISPATCHER", "Successfully posted " + locations.size() + " locations");
    }

    /**
     * Handle location post failure.
     *
     * @param locations the list of locations that was posted
     * @param path the url that was posted to
     * @param request the request
     * @param response the response
     */
    public static void onPostFailure(List<StoredLocation> locations, String path, Request2 request, Response2 response) {
        // The count is taken before clear(), which would make size() return 0.
        int failedCount = locations.size();
        locations.clear();
        CyrifenLogger.logNetworkError(HttpMethod2.POST, path, response);
        CyrifenLogger.log("DISPATCHER", "Failed to post " + failedCount + " locations");
    }

    /**
     * Build request headers.
     *
     * @param storage the MultiProcessStorage instance
     * @param endpoint the endpoint
     * @param body the locations body
     * @return the request headers
     */
    public final Map<String, String> buildHeaders(MultiProcessStorage storage, OpenLocateBasedEndpoint endpoint, String body) {
        // The map from endpoint.c() is the one putAll adds to below; a new map is used only when
        // it is null.
        Map<String, String> headers2 = endpoint.getHeaders();
        if(headers2 == null) {
            headers2 = new HashMap<>();
        }
        // Signed headers are added only when the endpoint headers carry no Authorization entry.
        // The body hash is taken from the exact string being sent, so the body must not change
        // after this.
        if(!headers2.containsKey("Authorization")) {
            // Only the path part of the endpoint URL goes into the signed headers.
            String path = Uri.parse(endpoint.getUrl()).getPath();
            headers2.putAll(
                    CyrifenUtils.getHeaders(
                            storage,
                            "POST",
                            "application/json; charset=UTF-8",
                            CyrifenUtils.encodeBodyHash(body),
                            path));
        }
        return headers2;
    }

    /**
     * Compile the request body.
     *
     * @param locations the list of locations
     * @return the locations to POST to the backend
     */
    public final JSONObject getLocationsParam(List<StoredLocation> locations) {
        JSONObject data = new JSONObject();
        JSONArray json = new JSONArray();

        for (StoredLocation storedLocation : locations) {
            json.put(storedLocation.getJson());
        }

        // If the put fails, the object is returned without a "locations" key.
        try {
            data.put("locations", json);
        }
        catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getLocationsParam(): " + e.getMessage());
        }

        return data;
    }
}

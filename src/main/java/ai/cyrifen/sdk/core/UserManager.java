/*
 * Keeps the user's language settings and makes two consumer API calls with Volley, both addressed
 * by the ad ID held in ConsentManagerState. upload posts the language code, and fetchSegments gets
 * the segment list. init must run first; it opens the same multi-process storage as
 * AdvertisingManager and creates the request queue. Both calls skip the request when there is no
 * ad ID, and their headers come from CyrifenUtils.getHeaders over method, content type, body hash
 * and path. Responses and errors arrive through Volley listeners and are logged; only
 * fetchSegments passes them on to a callback.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import callbacks.ResultCallback;
import consent.ConsentManagerState;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import sdk.settings.Endpoints;
import sdk.settings.HttpMethod2;
import sdk.settings.Language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    public static final String TAG = "f";

    /**
     * Set by init; isInitialised tests only this field.
     */
    public static MultiProcessStorage storage;
    /**
     * Replaced on each loadUser call that finds a parsable entry or none; left unchanged when the
     * stored entry fails to parse.
     */
    public static LanguageSettings user;
    /**
     * Created by init, including on a later init call when storage is already set but the queue is
     * not.
     */
    public static RequestQueue requestQueue;

    public static MultiProcessStorage getStorage() {
        return storage;
    }

    public static void checkInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException("CyrifenUserManager has not yet been initialised.");
        }
    }

    /**
     * Needs user to be loaded first. Returns null when the JSON cannot be built, and upload
     * treats null as nothing to send.
     */
    public static JSONObject buildUserBody() {
        // Create to json payload
        JSONObject body = new JSONObject();
        try {
            // Produces a body such as {"lang": code}; a null user here would throw, which upload
            // prevents by checking user first.
            body.put("lang", user.language.getCode());
        } catch (JSONException e) {
            return null;
        }
        return body;
    }

    /**
     * Reports through callback.onError when there is no ad ID. When the queue is missing, it
     * returns without calling the callback at all.
     */
    public static void fetchSegments(final ResultCallback<String[]> callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getSegments()");
        checkInitialised();
        final HashMap<String, Object> params = buildAdIdParams();
        if (params == null) {
            CyrifenLogger.log("SDK_FLOW", "No ad ID available yet, cannot fetch segments");
            if (callback != null) {
                callback.onError(new VolleyError("No ad ID available yet"));
            }
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getSegments()");
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Endpoints.consumerSegments.buildUrl(params),
                null,
                response -> onSegmentsResponse(callback, response),
                error -> onSegmentsError(callback, error)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built for a GET with an empty content type and the hash of an empty body,
                // matching the null request body, with the path resolved from the same params as
                // the URL.
                return CyrifenUtils.getHeaders(UserManager.getStorage(),
                        "GET",
                        "",
                        CyrifenUtils.encodeBodyHash(""),
                        Endpoints.consumerSegments.resolvePath(params));
            }
        };

        // Both requests in this class use TAG as the Volley tag and the shared retry policy, with
        // response caching off.
        request.setTag(TAG)
                .setRetryPolicy(CyrifenUtils.retryPolicy)
                .setShouldCache(false);

        if (requestQueue == null) {
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getSegments()");
            return;
        }

        CyrifenLogger.logRequest(HttpMethod2.GET, "consumers/:ad_id/segments");
        requestQueue.add(request);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getSegments()");
    }

    /**
     * Returns a one-entry map with key "ad_id", or null when ConsentManagerState has no ad ID;
     * both requests treat null as the signal to skip.
     */
    public static HashMap<String, Object> buildAdIdParams() {
        String adId = ConsentManagerState.instance.getAdId();
        if (adId == null) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_id", adId);
        return params;
    }

    /**
     * Reads storage again on every call instead of trusting the cached user.
     */
    public static LanguageSettings getUser() {
        checkInitialised();
        loadUser();
        return user;
    }

    /**
     * Falls back to the default locale's full string, such as "en_US", only when no user exists;
     * that happens when the stored entry failed to parse before any user was loaded.
     */
    public static String getLanguageCode() {
        LanguageSettings user = getUser();
        if (user != null) {
            Language language = user.getLanguage();
            if (language != null) {
                return language.getCode();
            }
        }
        return Locale.getDefault().toString();
    }

    /**
     * The first call creates storage and the queue; later calls only recreate a missing queue.
     */
    public static void init(Context context) {
        if (!isInitialised()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
            requestQueue = Volley.newRequestQueue(context);
        } else if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    public static boolean isInitialised() {
        return storage != null;
    }

    /**
     * Maps the "data" array to a String[]; for example, {"data":["a","b"]} gives {"a","b"}. A null
     * response, a missing "data" or an empty array yields an empty array. A parse error is logged,
     * and the callback is then not called.
     */
    public static void onSegmentsResponse(ResultCallback<String[]> callback, JSONObject response) {
        CyrifenLogger.logResponseObject(HttpMethod2.GET, "consumers/:ad_id/segments", response, false);
        if (response != null && response.has("data")) {
            try {
                JSONArray segmentArray = response.getJSONArray("data");
                if (segmentArray != null && segmentArray.length() != 0) {
                    int length = segmentArray.length();
                    String[] segments = new String[length];

                    for (int i = 0; i < length; ++i) {
                        segments[i] = segmentArray.getString(i);
                    }
                    callback.onResult(segments);
                } else {
                    callback.onResult(new String[0]);
                }
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", "Could not parse segments: " + e.getMessage());
            }
        } else {
            callback.onResult(new String[0]);
        }
    }

    /**
     * Logs the failure and forwards the same VolleyError; unlike onSegmentsResponse it accepts a
     * null callback.
     */
    public static void onSegmentsError(ResultCallback<String[]> callback, VolleyError error) {
        CyrifenLogger.logNetworkErrorVolley(HttpMethod2.GET, "consumers/:ad_id/segments", error);
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * Upload results are only logged; nothing reaches the caller.
     */
    public static void onUploadResponse(JSONObject response) {
        HttpMethod2 method = HttpMethod2.POST;
        String location = "consumers/:ad_id";
        CyrifenLogger.logResponseObject(method, location, response, false);
    }

    public static void onUploadError(VolleyError error) {
        HttpMethod2 method = HttpMethod2.POST;
        String location = "consumers/:ad_id";
        CyrifenLogger.logNetworkErrorVolley(method, location, error);
    }

    /**
     * An empty or missing "cyrifen_user" entry yields a fresh locale-based LanguageSettings.
     */
    public static void loadUser() {
        checkInitialised();
        String userString = storage.getString("cyrifen_user", "");
        if (userString != null && !userString.isEmpty()) {
            try {
                user = LanguageSettings.fromJsonString(userString);
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", TAG + ".load(): " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            user = new LanguageSettings();
        }
    }

    /**
     * Checks user, ad ID and body in that order; each failure logs and returns without sending.
     * loadUser throws IllegalStateException before any of them when init has not run.
     */
    public static void upload() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".upload()");
        loadUser();

        if (user == null) {
            CyrifenLogger.log("SDK_FLOW", "User is null, nothing to upload");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
            return;
        }

        final HashMap<String, Object> params = buildAdIdParams();
        if (params == null) {
            CyrifenLogger.log("SDK_FLOW", "No ad ID available yet, nothing to upload");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
            return;
        }

        final JSONObject body = buildUserBody();
        if (body == null) {
            CyrifenLogger.log("WARNING", "Couldn't create request body, nothing to upload");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                Endpoints.consumers.buildUrl(params),
                body,
                UserManager::onUploadResponse,
                UserManager::onUploadError) {

            @Override
            public Map<String, String> getHeaders() {
                // The body hash is taken over body.toString(), the text JsonObjectRequest sends,
                // so body must not change once the request exists.
                return CyrifenUtils.getHeaders(UserManager.getStorage(),
                        "POST",
                        getBodyContentType(),
                        CyrifenUtils.encodeBodyHash(body.toString()),
                        Endpoints.consumers.resolvePath(params)
                );
            }
        };

        request.setTag(TAG)
                .setRetryPolicy(CyrifenUtils.retryPolicy)
                .setShouldCache(false);

        // This check comes after the request is built, so a missing queue simply discards it.
        if (requestQueue == null) {
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
            return;
        }

        CyrifenLogger.logRequestDetails(HttpMethod2.POST, "consumers/:ad_id", body, false);
        requestQueue.add(request);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
    }

}

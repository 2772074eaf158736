/*
 * Keeps the locally stored geofences in step with the server over Volley. After init has set up
 * storage and the queue, syncGeofences either fetches the full list when none are stored, or posts
 * the stored checksum to the status endpoint. A "changed" status triggers a fetch, and the
 * checksum from the server is then saved. Volley listeners log each response and pass it to a
 * handler, which stores data and reports true or false to the optional GeofenceDatabase callback.
 * The request queue and storage are static and shared by every call.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import callback.GeofenceDatabase;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import sdk.settings.Endpoints;
import sdk.settings.HttpMethod2;
import app.tracking.GeofenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceManager {

    /**
     * Prefixes every method name written to the logger, serves as the Volley request tag and
     * appears in the not-initialised exception message.
     */
    public static final String TAG = "j";

    /**
     * Shared by both requests. It is created by init and set to null by stop. The fetch and status
     * methods recreate it from the caller's context when they find it null.
     */
    public static RequestQueue requestQueue;

    /**
     * A non-null value is what marks the class as initialised. It holds the last geofence checksum
     * and is handed to CyrifenUtils.getHeaders for every request.
     */
    public static MultiProcessStorage storage;

    ///////////////////////////////////////////////////////////////////////////
    ////    r -> refresh
    ////    fetches geofences and stores geofences
    ////    1 API CALL
    ///////////////////////////////////////////////////////////////////////////

    public static void fetchGeofences(final Context context, final GeofenceDatabase callback){

        final String method_name_for_logger = TAG + ".fetchGeofences()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", method_name_for_logger);

        // With no network the callback gets false at once, synchronously, and no request is
        // queued.
        if (!CyrifenUtils.isNetworkConnected(context)) {

            CyrifenLogger.log("NETWORK", "Network not available");

            signalFailure(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", method_name_for_logger);

            return;
        }

        // Creating api request

        final String url = Endpoints.geofences.getUrl();

        // Both listeners only log and delegate, so storage work happens in handleGeofencesResponse
        // or signalFailure once Volley delivers the result.
        Request<JSONArray> req = new JsonArrayRequest(

                Request.Method.GET,
                url,
                null,
                response -> onGeofencesResponse(context, callback, response),
                error -> onGeofencesError(callback, error))

        {
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {

                // A GET has no body, so the header builder gets an empty content type and the hash
                // of an empty string, plus the endpoint path rather than the full URL.
                return CyrifenUtils.getHeaders(GeofenceManager.getStorage(), "GET", "", CyrifenUtils.encodeBodyHash(""), Endpoints.geofences.getPath());
            }
        };

        // The method name begins with TAG, so its first TAG.length() characters are TAG itself;
        // both requests carry that tag. Caching is off so each call reaches the server.
        req.setTag(method_name_for_logger.substring(0, TAG.length()))
           .setRetryPolicy(CyrifenUtils.retryPolicy)
           .setShouldCache(false);

        // Plan and execute request

        if (requestQueue == null){
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is null");
            // Uses the context passed to this call, so a queue cleared by stop is rebuilt here and
            // the request still goes out.
            requestQueue = Volley.newRequestQueue(context);
        }

        CyrifenLogger.logRequest(HttpMethod2.GET, "geofences");
        requestQueue.add(req);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", method_name_for_logger);
    }

    public static void handleGeofencesResponse(final Context context, final JSONArray response, final GeofenceDatabase callback){

        final String method_name_for_logger = TAG + ".handleGeofencesResponse()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", method_name_for_logger);

        Gson gson = new Gson();

        /*

        build a list of geofences out of the response, then store them with a db operation.

         */

        final int len = response.length();

        // no server geofences

        if (len == 0){

            // An empty array counts as success and this path never calls the store, so geofences
            // already stored are left untouched.
            CyrifenLogger.log("STORAGE", "No geofences to store");
            signalSuccess(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeGeofences()");

            return;
        }

        // valid non-zero server geofences

        CyrifenLogger.log("DATABASE", "Storing " + len + " geofences");

        // Sized to the array length. With five elements of which one throws, four are kept and
        // stored.
        final List<Geofence2> serverGeofences = new ArrayList<>(len);

        for (int i = 0; i < len; i++){

            try{

                // Each element is turned back into a string and mapped by Gson onto Geofence2.
                // Only a JSONException is caught, and it drops just that element.
                JSONObject element = response.getJSONObject(i);
                String json = element.toString();

                Geofence2 geofence = gson.fromJson(json, Geofence2.class);

                serverGeofences.add(geofence);

            } catch (JSONException ex){

                CyrifenLogger.log("JSON_ERROR", "Failed to parce geofences response: " + ex.getMessage());
            }
        }

        // The whole list is stored in one call, and the callback reports success even if some
        // elements were skipped.
        GeofenceStore.storeServerGeofences(serverGeofences);
        signalSuccess(callback);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", method_name_for_logger);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////    s -> status
    ////    checks checksum only.
    ////    1 API CALL
    ///////////////////////////////////////////////////////////////////////////

    public static void checkGeofenceStatus(final Context context, final GeofenceDatabase callback){

        final String method_name_for_logger = TAG + ".checkGeofenceStatus()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", method_name_for_logger);

        if (!CyrifenUtils.isNetworkConnected(context)) {

            CyrifenLogger.log("NETWORK", "Network not available");

            signalFailure(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", method_name_for_logger);

            return;
        }

        // Preparing request fields

        final JSONObject params = new JSONObject();
        try{

            // This key is written in handleGeofenceStatusResponse after a fetch that followed a
            // "changed" status.
            String checksum = getStorage().getString("cyrifen_last_geofence_version", null);
            String checksum_value = "[unset]";
            if (checksum != null){
                checksum_value = checksum;
            }
            CyrifenLogger.log("STORAGE", "Local geofence checksum = " +  checksum_value);

            // A missing checksum is logged as "[unset]" but sent as "unknown". A stored value is
            // logged and sent unchanged.
            params.put("checksum", checksum == null ? "unknown" : checksum);

        } catch (JSONException ex){

            CyrifenLogger.log("JSON_ERROR", "Failed to load local geofence checksum from storage: " + ex.getMessage());
        }

        // Creating api request

        final String url = Endpoints.geofencesStatus.getUrl();

        // Volley sends params.toString() as the POST body, the same string hashed in getHeaders
        // below, so the header hash matches the bytes sent.
        Request<JSONObject> req = new JsonObjectRequest(

                Request.Method.POST,
                url,
                params,
                response -> onGeofenceStatusResponse(context, callback, response),
                error -> onGeofenceStatusError(callback, error))

        {
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {

                // params is not modified after the request is built, so serialising it again here
                // yields the same body Volley sends.
                final String rawBody = params.toString();

                return CyrifenUtils.getHeaders(GeofenceManager.getStorage(), "POST", getBodyContentType(), CyrifenUtils.encodeBodyHash(rawBody), Endpoints.geofencesStatus.getPath());
            }
        };

        req.setTag(TAG)
           .setRetryPolicy(CyrifenUtils.retryPolicy)
           .setShouldCache(false);

        // Plan and execute request

        if (requestQueue == null){
            CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
            requestQueue = Volley.newRequestQueue(context);
        }

        // The request is only logged and queued here; its outcome reaches the callback through
        // onGeofenceStatusResponse or onGeofenceStatusError.
        CyrifenLogger.logRequestDetails(HttpMethod2.POST, "geofences/status", params, false);
        requestQueue.add(req);
    }

    public static void handleGeofenceStatusResponse(Context context, JSONObject response, GeofenceDatabase callback){

        final String method_name_for_logger = TAG + ".handleGeofenceStatusResponse()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", method_name_for_logger);

        // The expected shape is {"data": {"status": ..., "checksum": ...}}. A null response or a
        // missing data element is reported as failure.
        if (response == null || !response.has("data")){

            CyrifenLogger.log("ERROR", "Can't process geofence state, response is NULL or missing 'data' element");
            signalFailure(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", method_name_for_logger);

            return;
        }

        JSONObject data = null;

        try{
            // Throws if "data" exists but is not an object, which is also reported as failure.
            data = response.getJSONObject("data");
        } catch (JSONException ex){
            CyrifenLogger.log("JSON_ERROR", "Failed to parse geofence state: " + ex.getMessage());
            signalFailure(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", method_name_for_logger);
            return;
        }

        // Copied into a final variable so the anonymous callback below can read the checksum after
        // the fetch completes.
        final JSONObject final_data_ref = data;

        if (final_data_ref == null || !final_data_ref.has("status")){

            CyrifenLogger.log("ERROR", "'data' element is NULL or missing 'status' attribute");
            signalFailure(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", method_name_for_logger);

            return;
        }

        try {

            final String status = final_data_ref.getString("status");

            // Only the exact string "changed" starts a fetch. Any other status counts as up to
            // date and succeeds without touching storage.
            if ("changed".equals(status)){

                CyrifenLogger.log("SDK_FLOW", "Geofences have been updated on the server");
                CyrifenLogger.log("SDK_FLOW", "Going to fetch geofences");

                // The caller's callback is held back until this fetch finishes, so the caller
                // hears once, after storage and checksum have been updated.
                fetchGeofences(context, new GeofenceDatabase() {
                    @Override
                    public void onCompleted(boolean didSucceed) {

                        // When the fetch fails the stored checksum is not changed, so the next
                        // status check sends the old value again.
                        if (!didSucceed) {
                            signalFailure(callback);
                            return;
                        }

                        try {

                            // store the checksum the server reported with the status response
                            String server_checksum = final_data_ref.getString("checksum");
                            // The checksum comes from the status response, not from the fetch. If
                            // it is missing, the error is logged and the old checksum stays in
                            // place.
                            CyrifenLogger.log("SDK_FLOW", "Setting local geofences checksum to " + server_checksum);

                            getStorage()
                                    .putString("cyrifen_last_geofence_version", server_checksum)
                                    .commit();

                        } catch (JSONException e1) {
                            CyrifenLogger.log("JSON_ERROR", "Failed to set local geofence checksum: " + e1.getMessage());
                        }

                        // Reached whether or not the checksum was saved, so a successful fetch
                        // always reports success.
                        notifySuccess(callback);
                    }
                });

            } else {

                CyrifenLogger.log("SDK_FLOW", "Geofences have not been updated on the server");
                signalSuccess(callback);
            }

        } catch (JSONException ex){

            CyrifenLogger.log("JSON_ERROR", "Failed to parse geofence status: " + ex.getMessage());
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", method_name_for_logger);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////    private
    ///////////////////////////////////////////////////////////////////////////

    public static boolean hasStoredGeofences() {

        final long totalGeofences = GeofenceStore.getStoredGeofenceCount();
        // A count of 0 sends syncGeofences down the full-fetch path instead of the status check.
        final boolean hasStoredGeofences = totalGeofences > 0;

        return hasStoredGeofences;
    }

    ///////////////////////////////////////////////////////////////////////////
    ////    callback notifiers
    ///////////////////////////////////////////////////////////////////////////

    public static void signalSuccess(GeofenceDatabase callback){

        // Callbacks are optional; a null callback makes both notifiers do nothing.
        if (callback == null){
            return;
        }

        callback.onCompleted(true);
    }

    public static void notifySuccess(GeofenceDatabase callback){
        // Same effect as signalSuccess; used for the chained fetch in the status handler.
        signalSuccess(callback);
    }

    public static void signalFailure(GeofenceDatabase callback){

        if (callback == null){
            return;
        }

        callback.onCompleted(false);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////    request callback
    ///////////////////////////////////////////////////////////////////////////

    public static void onGeofenceStatusResponse(Context context, GeofenceDatabase callback, JSONObject response){
        // Volley calls these listeners with the parsed response. They log it and pass it to the
        // matching handler together with the callback captured when the request was built.
        CyrifenLogger.logResponseObject(HttpMethod2.POST, "geofences/status", response, false);
        handleGeofenceStatusResponse(context, response, callback);
    }

    public static void onGeofencesResponse(Context context, GeofenceDatabase callback, JSONArray response){
        CyrifenLogger.logResponseArray(HttpMethod2.GET, "geofences", response, false);
        handleGeofencesResponse(context, response, callback);
    }

    public static void onGeofenceStatusError(GeofenceDatabase callback, VolleyError volleyError){
        CyrifenLogger.logNetworkErrorVolley(HttpMethod2.POST, "geofences/status", volleyError);
        // Any Volley error is logged and reported to the callback as false, and storage is not
        // touched.
        signalFailure(callback);
    }

    public static void onGeofencesError(GeofenceDatabase callback, VolleyError volleyError){
        CyrifenLogger.logNetworkErrorVolley(HttpMethod2.GET, "geofences", volleyError);
        signalFailure(callback);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////    public
    ///////////////////////////////////////////////////////////////////////////

    public static void init(Context context){

        /*
        init request queue
        init storage
        init geofence store
        */

        if (!isInitialised()){

            // Logger, geofence store and storage are set up only while storage is still null, so
            // repeated init calls skip them.
            CyrifenLogger.init(context);

            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            GeofenceStore.init(context);

            // Setting up storage
            storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
        }

        if (requestQueue == null){
            // Checked apart from isInitialised, so calling init after stop rebuilds the queue
            // without redoing the other setup.
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    public static boolean isInitialised(){
        // Only storage decides this, so a stopped queue does not make the class uninitialised.
        return storage != null;
    }

    public static void ensureInitialised() {

        if (isInitialised()){

            return;
        }

        // Thrown when init has not run yet; syncGeofences calls this before any request.
        throw new IllegalStateException(TAG + " has not yet been initialised.");
    }

    public static void sync(Context context, GeofenceDatabase callback){
        // Passes once as false, so every call also schedules the periodic sync worker.
        syncGeofences(context, callback, false);
    }

    public static void stop(){

        /*

        Stops the request queue

         */

        final String method_name_for_logger = TAG + ".stop()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", method_name_for_logger);

        if (requestQueue != null){

            CyrifenLogger.log("SDK_FLOW", "Stopping requestQueue...");
            // After the queue is stopped the field is cleared, so the next request creates a fresh
            // queue instead of adding to a stopped one.
            requestQueue.stop();
            requestQueue = null;
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", method_name_for_logger);
    }

    ///////////////////////////////////////////////////////////////////////////
    ////
    ///////////////////////////////////////////////////////////////////////////

    public static MultiProcessStorage getStorage(){
        return storage;
    }

    ///////////////////////////////////////////////////////////////////////////
    ////    geofence/geofence sync
    ////    steps:
    ////    1. storage cantains geofence ?
    ////        NO  -> fetch -> return
    ////        YES -> status
    ///////////////////////////////////////////////////////////////////////////



    public static void syncGeofences(Context context, final GeofenceDatabase callback, final boolean once){

        final String method_name_for_logger = TAG + ".sync()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", method_name_for_logger);

        // Must come first: without init, storage is null and both request paths read from it.
        ensureInitialised();



        // For example, three stored geofences lead to a status check, while zero lead to a full
        // fetch.
        final boolean hasFences = GeofenceManager.hasStoredGeofences();

        if (hasFences) {

            CyrifenLogger.log("STORAGE", "Geofences found in storage");
            CyrifenLogger.log("SDK_FLOW", "Going to check geofences status");
            checkGeofenceStatus(context, callback);

        } else {

            CyrifenLogger.log("STORAGE", "No geofences in storage");
            CyrifenLogger.log("SDK_FLOW", "Going to fetch geofences");
            fetchGeofences(context, callback);
        }

        if (!once){

            // schedule syncing LB with server
            CyrifenLogger.log("SDK_FLOW", "Going to plan sync");

            // Scheduled right after the request is queued, before its response arrives, however it
            // ends. With once true, the caller gets a single sync and no schedule.
            GeofencesSyncWorker.schedulePeriodicSync();
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", method_name_for_logger);
    }


}

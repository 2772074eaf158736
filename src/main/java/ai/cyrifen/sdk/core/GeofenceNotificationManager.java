/*
 * Keeps geofence push notifications on the device and refreshes them from a server, all through
 * static state that init must set up first. init creates the multi-process storage and the Volley
 * queue, and storage being non-null is what isInitialised checks; the load, store and schedule
 * methods call checkInitialised and throw IllegalStateException before that. start loads the
 * stored JSON list into notificationsById, and only when that is empty does fetchNotifications
 * send a signed GET, whose response is stored, re-indexed and reported through a
 * CompletionCallback. A separate per-day notification log goes through AppPreferences, and
 * WorkManager jobs are scheduled under one shared tag.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import app.tracking.JsonUtils;
import app.tracking.NotificationDailyCounts;
import app.tracking.PeriodicSync;
import app.tracking.PushNotification;
import androidx.work.Constraints;
import androidx.work.WorkManager;

import callbacks.CompletionCallback;

import config.DateFormats;

import preferences.AppPreferences;

import sdk.settings.Endpoints;
import sdk.settings.HttpMethod2;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceNotificationManager {

    public final static String tag = "l";
    /**
     * Shared instance that start uses to reach fetchNotifications; everything it works on is
     * static, so any instance sees the same state.
     */
    public final static GeofenceNotificationManager INSTANCE = new GeofenceNotificationManager();
    /**
     * Assigned only by init; a non-null value is what marks the manager as initialised.
     */
    public static MultiProcessStorage storage;
    /**
     * Null until init; fetchNotifications reports failure and cancelRequests does nothing while it
     * is null.
     */
    public static RequestQueue requestQueue = null;
    /**
     * Maps a notification id to every notification stored under that id, in input order;
     * indexNotifications replaces it wholesale, and it stays null until a load or fetch finds
     * data.
     */
    public static LongSparseArray<ArrayList<PushNotification>> notificationsById;
    /**
     * Per-day counts cached after the first getNotificationLog call.
     */
    public static NotificationDailyCounts notificationLog;

    public static MultiProcessStorage getStorage() {
        return storage;
    }

    /**
     * Static bridge so the anonymous request's getHeaders can rebuild the same params that built
     * the URL.
     */
    public static HashMap<String, Object> getParams(GeofenceNotificationManager manager) {
        return manager.buildParams();
    }

    /**
     * Cancels queued requests carrying tag, which fetchNotifications sets on its request. Does
     * nothing before the queue exists.
     */
    public static void cancelRequests() {
        if (requestQueue == null) return;
        requestQueue.cancelAll(tag);
    }

    /**
     * Logs, then throws IllegalStateException, when init has not run yet.
     */
    public static void checkInitialised() {
        if (!isInitialised()) {
            String errorString = "GeofenceNotificationManager has not yet been initialised.";
            CyrifenLogger.log("ERROR", errorString);
            throw new IllegalStateException(errorString);
        }
    }

    public static GeofenceNotificationManager getInstance() { return INSTANCE; }

    /**
     * Loads from AppPreferences on first use; if nothing is stored or parsing fails, it falls back
     * to an empty NotificationDailyCounts, so the result is never null. It throws through
     * loadNotificationLog if init has not run.
     */
    public static NotificationDailyCounts getNotificationLog() {
        if(notificationLog == null) {
            loadNotificationLog();
            if(notificationLog == null) {
                notificationLog = new NotificationDailyCounts();
            }
        }

        return notificationLog;
    }

    /**
     * Reloads from storage on every call, then returns only the first notification stored under
     * each requested id and skips ids with no entry. For example, ids [5, 9] with two stored
     * entries for 5 and none for 9 gives {5 -> the first of those two}.
     */
    public static LongSparseArray<PushNotification> getNotificationsByIds(final Long[] ids) {
        // Returns before loadNotifications, so empty input needs no init.
        if(ids == null || ids.length == 0) return new LongSparseArray<>();

        loadNotifications();

        // If no notification is stored offline
        if(notificationsById == null || notificationsById.size() == 0) {
            return new LongSparseArray<>();
        }

        final LongSparseArray<PushNotification> notifications = new LongSparseArray<>();
        for(final Long id : ids) {
            final ArrayList<PushNotification> currentNotifications = notificationsById.get(id);
            if(currentNotifications == null || currentNotifications.isEmpty()) continue;
            notifications.put(id, currentNotifications.get(0));
        }

        return notifications;
    }

    /**
     * Used by the daily fetch job: WorkManager runs it only while there is a network connection
     * and the battery is not low.
     */
    public static Constraints buildConstraints() {
        return new Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build();
    }

    /**
     * A repeat call does nothing except create the Volley queue if it is missing. Storage is
     * created after the logger, advertising, user and periodic-sync setup, so if any of those
     * throws, isInitialised stays false and init can run again.
     */
    public static void init(@NonNull Context context) {
        if (!isInitialised()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + tag);

            AdvertisingManager.init(context);
            UserManager.init(context);
            PeriodicSync.init(context);
            storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
            requestQueue = Volley.newRequestQueue(context);
        } else if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    public static boolean isInitialised() { return storage != null; }

    /**
     * Parses the JSON array stored under cyrifen_geofence_notifications and replaces
     * notificationsById with it. An empty or absent value leaves the current index as it is, and
     * so does a JSONException, which is only logged.
     */
    public static void loadNotifications() {
        final String methodName = tag + ".loadNotifications()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
        checkInitialised();

        final String geofencesNotificationJson = storage.getString("cyrifen_geofence_notifications", "");
        if (geofencesNotificationJson == null || geofencesNotificationJson.isEmpty()) {
            CyrifenLogger.log("STORAGE", "No offline geofence notifications in storage");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
            return;
        }

        try {
            final JSONArray geofencesNotificationJsonArray = new JSONArray(geofencesNotificationJson);
            final ArrayList<PushNotification> unwrappedGeofenceNotifications = JsonUtils.parseArray(geofencesNotificationJsonArray, new ArrayList<>(), PushNotification.class);

            indexNotifications(unwrappedGeofenceNotifications);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse GeofenceNotifications from storage: " + e.getMessage());
            e.printStackTrace();
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".loadNotifications()");
    }

    /**
     * Replaces the previous index rather than merging into it. Notifications that share an id all
     * go into one list, in input order, so duplicates are kept.
     */
    public static void indexNotifications(final ArrayList<PushNotification> notifications) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".loadNotifications(ArrayList<GeofenceNotification>)");

        // Index them
        notificationsById = new LongSparseArray<>();
        for (final PushNotification notification : notifications) {
            final long notificationId = notification.getNotificationId();
            // Creates the list the first time an id is seen.
            if (notificationsById.indexOfKey(notificationId) < 0)
                notificationsById.put(notificationId, new ArrayList<PushNotification>());

            final ArrayList<PushNotification> currentNotifications = notificationsById.get(notificationId);
            currentNotifications.add(notification);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".loadNotifications(ArrayList<GeofenceNotification>)");
    }

    /**
     * Writes every indexed list as one bracketed log entry, but stops at the first list that would
     * push the entry to 1000 characters; the ids after it are left out of the log.
     */
    public static void logNotifications() {
        // If no notification is stored offline
        if(notificationsById == null){
            CyrifenLogger.log("STORAGE - DATA", "[]");
            return;
        }

        final StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < notificationsById.size(); i++) {
            final ArrayList<PushNotification> currentNotifications = notificationsById.get(notificationsById.keyAt(i));
            final String json = currentNotifications.toString();
            // Keep the log entry under 1000 characters
            if (builder.length() + json.length() + 3 >= 1000)
                break;
            builder.append(i > 0 ? ", " : "").append(json);
        }

        CyrifenLogger.log("STORAGE - DATA", builder.append("]").toString());
    }

    /**
     * Reads the JSON object stored in AppPreferences under state.geofenceNotificationLog and
     * replaces notificationLog with a parsed NotificationDailyCounts. An empty value or a
     * JSONException leaves notificationLog as it was, possibly null, which is why
     * getNotificationLog adds its own fallback.
     */
    public static void loadNotificationLog() {
        final String methodName = tag + ".loadNotificationLog()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
        CyrifenLogger.log("SDK_FLOW", "Checking if GeofenceNotificationManager is initialised");
        checkInitialised();
        CyrifenLogger.log("SDK_FLOW", "-- Yes, it is");

        // Load notification log from storage
        CyrifenLogger.log("SDK_FLOW", "Loading notification log from storage");
        final String geofenceNotificationLogString = AppPreferences.getString("state.geofenceNotificationLog", "");
        CyrifenLogger.log("SDK_FLOW", "jsonString = " + geofenceNotificationLogString);
        CyrifenLogger.log("SDK_FLOW", "Checking if jsonString is empty");
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(geofenceNotificationLogString)) {
            CyrifenLogger.log("STORAGE", "No notification log in storage");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
            return;
        }
        CyrifenLogger.log("SDK_FLOW", "jsonString is not empty");

        CyrifenLogger.log("SDK_FLOW", "Trying to parse the jsonString");
        try {
            final JSONObject geofenceLogJson = new JSONObject(geofenceNotificationLogString);
            CyrifenLogger.log("SDK_FLOW", "Successfully parsed it as a JSONObject");
            CyrifenLogger.log("SDK_FLOW", "Trying to parse it as a GeofenceNotificationLog");
            notificationLog = new NotificationDailyCounts(geofenceLogJson);
            CyrifenLogger.log("SDK_FLOW", "Successfully parsed it as a GeofenceNotificationLog");
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse notification log from storage: " + e.getMessage());
            e.printStackTrace();
        }

        CyrifenLogger.log("STORAGE - DATA", notificationLog == null ? "null" : notificationLog.toString());
        CyrifenLogger.log("SDK_FLOW - METHOD_END", GeofenceNotificationManager.tag + ".loadNotificationLog()");
    }

    /**
     * Writes the log under the same key that loadNotificationLog reads. notificationLog must be
     * set, since toString() is called on it directly.
     */
    public static void storeNotificationLog() {
        final String methodName = tag + ".storeNotificationLog()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
        checkInitialised();
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Notification log = " + notificationLog.toString());

        // Store notification log
        AppPreferences.putString("state.geofenceNotificationLog", JsonUtils.toJsonOrNull(notificationLog).toString());

        CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    }

    /**
     * Schedules a one-off run of CyrifenScheduleGeofenceNotificationsWorker timed from the stored
     * sync time.
     */
    public static void scheduleSync() {
        final String methodName = tag + ".schedule()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
        checkInitialised();
        final WorkManager workScheduler = WorkManager.getInstance();
        // This tag is the same one scheduleFetch uses, so this call also cancels the periodic
        // fetch job, and scheduleFetch cancels this one.
        workScheduler.cancelAllWorkByTag("cyrifen_geofences_notifications_settings_work");
        final long geofenceNotificationsSyncTime = PeriodicSync.getSyncTime("cyrifen_geofences_notifications_sync_millis");
        // For example, a sync time 2 hours ahead gives a delay of 7,200,000 ms, while a sync time
        // that has already passed falls back to 86,400,000 ms, one day.
        long delayMillis = geofenceNotificationsSyncTime - System.currentTimeMillis();
        if (delayMillis <= 0) {
            delayMillis = 86400000L;
        }
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, tag + " should trigger around " + DateFormats.dateFormat.format(new Date(System.currentTimeMillis() + delayMillis)));
        final OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CyrifenScheduleGeofenceNotificationsWorker.class)
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
            .addTag("cyrifen_geofences_notifications_settings_work")
            .build();
        workScheduler.enqueue(request);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    }

    /**
     * Cancelling the same tag before enqueueing keeps only one daily
     * CyrifenGeofenceNotificationsWorker request queued.
     */
    public static void scheduleFetch() {
        final String methodName = tag + ".scheduleFetch()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
        checkInitialised();
        final WorkManager workScheduler = WorkManager.getInstance();
        workScheduler.cancelAllWorkByTag("cyrifen_geofences_notifications_settings_work");
        // Repeats every day, and only under buildConstraints.
        final PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(CyrifenGeofenceNotificationsWorker.class, 1L, TimeUnit.DAYS)
            .setConstraints(buildConstraints())
            .addTag("cyrifen_geofences_notifications_settings_work")
            .build();
        workScheduler.enqueue(request);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    }

    /**
     * Contacts the server only when storage yields no notifications; otherwise the stored copy is
     * kept and no request is made. It throws through loadNotifications if init has not run.
     */
    public static void start() {
        final String methodName = tag + ".start()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
        CyrifenLogger.log("SDK_FLOW", "Loading offline geofence notifications");
        loadNotifications();

        // If no notification is stored offline
        if (notificationsById == null || notificationsById.size() == 0) {
            CyrifenLogger.log("STORAGE", "No notifications in storage");
            CyrifenLogger.log("SDK_FLOW", "Fetching offline geofence notifications from server");
            GeofenceNotificationManager.getInstance().fetchNotifications(GeofenceNotificationManager::onFetchResult);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    }

    /**
     * The callback that start passes; it only logs the outcome and the current index, because the
     * fetch path has already stored and indexed the data.
     */
    public static void onFetchResult(boolean success) {
        CyrifenLogger.log("SDK_FLOW", "Fetching " + (success ? "succeeded" : "failed"));
        CyrifenLogger.log("STORAGE", "Notifications = ");
        logNotifications();
    }

    /**
     * Passes the result on only when a callback was given; each exit of the fetch path ends here.
     */
    public final void notifyCompleted(final CompletionCallback completionCallback, boolean success) {
        if(completionCallback != null) completionCallback.onCompleted(success);
    }

    /**
     * A null response, or one without a data array, counts as failure. Every element is parsed
     * before anything is written, so a JSONException leaves both storage and the index unchanged.
     * Storage is written before the index, so a later loadNotifications sees the same list.
     */
    private void onNotificationsFetched(final CompletionCallback completionCallback, final JSONObject json) {
        CyrifenLogger.logResponseObject(HttpMethod2.GET, "geofences/:ad_id/notifications/:language_key", json, false);
        if(json != null && json.has("data")) {
            try {
                final JSONArray geofenceNotificationsJSONArray = json.getJSONArray("data");
                final ArrayList<PushNotification> geofencesNotifications = new ArrayList<>();

                for(int i = 0; i < geofenceNotificationsJSONArray.length(); i++) {
                    geofencesNotifications.add(PushNotification.parseJson(geofenceNotificationsJSONArray.getJSONObject(i)));
                }

                storeNotifications(geofencesNotifications);
                indexNotifications(geofencesNotifications);
                CyrifenLogger.log("SDK_FLOW", "Processed offline geofence notifications from server");
                notifyCompleted(completionCallback, true);
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", "Failed to parse offline geofence notifications: " + e.getMessage());
                notifyCompleted(completionCallback, false);
            }
        } else notifyCompleted(completionCallback, false);
    }

    /**
     * Logs the Volley error and reports failure to the caller.
     */
    private void onFetchError(final CompletionCallback completionCallback, final VolleyError volleyError) {
        CyrifenLogger.logNetworkErrorVolley(HttpMethod2.GET, "geofences/:ad_id/notifications/:language_key", volleyError);
        notifyCompleted(completionCallback, false);
    }

    /**
     * Reports false at once when ad tracking is limited or the queue does not exist. Otherwise it
     * enqueues a GET built from ad_id and language_key and returns before any response. The result
     * then reaches completionCallback through onNotificationsFetched or onFetchError on Volley's
     * delivery thread.
     */
    public void fetchNotifications(final CompletionCallback completionCallback) {
        final String methodName = tag + ".fetchNotifications()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
        if (AdvertisingManager.isLimitAdTrackingEnabled()) {
            CyrifenLogger.log("WARNING", "No valid ad ID, can't fetch");
            if (completionCallback != null) completionCallback.onCompleted(false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
            return;
        }
        if (requestQueue == null) {
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is null");
            notifyCompleted(completionCallback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
            return;
        }

        final GeofenceNotificationManager that = this;
        // The URL and the signed headers both come from buildParams, so the path that getHeaders
        // signs matches the one requested; the hashed empty string stands for the GET's empty
        // body.
        final Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, Endpoints.geofenceNotifications.buildUrl(this.buildParams()),
            null,
            (response) -> { that.onNotificationsFetched(completionCallback, response); },
            (error) -> { that.onFetchError(completionCallback, error); }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CyrifenUtils.getHeaders(
                    GeofenceNotificationManager.getStorage(),
                    "GET", "",
                    CyrifenUtils.encodeBodyHash(""),
                    Endpoints.geofenceNotifications.resolvePath(GeofenceNotificationManager.getParams(that))
                );
            } };

        // The tag is what lets cancelRequests remove this request, and caching is off so each
        // fetch goes to the server.
        request.setTag(tag).setRetryPolicy(CyrifenUtils.retryPolicy).setShouldCache(false);
        CyrifenLogger.logRequest(HttpMethod2.GET, "geofences/:ad_id/notifications/:language_key");
        requestQueue.add(request);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    }

    /**
     * Reads the ad id and language anew on every call, so the next fetch picks up any change.
     */
    public final HashMap<String, Object> buildParams() {
        final HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ad_id", AdvertisingManager.getAdId());
        paramsMap.put("language_key", UserManager.getLanguageCode());
        return paramsMap;
    }

    /**
     * Overwrites the whole stored list under the key that loadNotifications reads.
     */
    public static void storeNotifications(final ArrayList<PushNotification> notifications) {
        final String methodName = tag + ".storeNotifications()";
        CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
        checkInitialised();
        getStorage().putString("cyrifen_geofence_notifications", JsonUtils.toJsonArray(notifications).toString()).commit();
        CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    }

}

package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.core.app.NotificationManagerCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import app.tracking.Coordinates;
import app.tracking.DatabaseHelper;
import app.tracking.LocationBatch;
import app.tracking.LocationHolder;
import app.tracking.LocationSnapshot;
import app.tracking.LocationStore;
import app.tracking.NotificationDailyCounts;
import app.tracking.PushNotification;
import app.tracking.SettingsManager;
import app.tracking.StoredLocation;
import app.tracking.SyncReceiver;

import sdk.settings.Endpoints;
import sdk.settings.HttpMethod2;
import sdk.settings.Language;

import consent.manager.CyrifenInit;
import consent.manager.ApiCredentials;

import callbacks.CompletionCallback;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import androidx.core.app.NotificationCompat;
import androidx.core.content.PermissionChecker;
import com.android.volley.RequestQueue;

import io.reactivex.BackpressureStrategy;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GeofenceManager handles registering and listening to geofence transitions and shows notifications
 * for triggered geofences. At most 97 geofences from the database are monitored at once, next to the
 * meta geofence and the current location geofence.
 */
public final class GeofenceManager2 {

    public final static String TAG = "m";

    /**
     * The channel ID to be used for created notifications. Set in createNotificationChannel()
     */
    public static String channelId;

    /**
     * Non-null storage is what isInitialised() checks.
     */
    public static MultiProcessStorage storage;
    public static GeofencingClient geofencingClient;
    public static PendingIntent geofencePendingIntent;
    public static RequestQueue requestQueue;
    public static Context appContext;
    /**
     * This mirrors the registered fences in order: the selection, then the meta geofence, then the
     * current location geofence. It is stored on every change.
     */
    public static List<Geofence2> monitoredGeofences = new ArrayList<>();
    public static long lastSelectionTimeMs = 0;

    /**
     * Search box dimensions used for calculating geofence selection. These values represent
     * latitudes or longitudes in degrees, not physical lengths
     */
    public static Coordinates searchBox = new Coordinates(0.0125, 0.02);

    /**
     * The minimum size of the search box in degrees
     */
    public final static Double minBoxSize = 0.003;
    public final static Double defaultBoxSize = 0.01;
    public final static Double largeRadius = 1112.0;
    public final static Double mediumRadius = 150.0;
    public final static Double smallRadius = 200.0;
    /**
     * onCurrentLocationGeofenceRemoved trims this many entries from the end of monitoredGeofences,
     * and removeGeofences uses these IDs.
     */
    public static final List<String> currentLocationFenceIds = new ArrayList<String>() {{
        add("current_location_fence_cyrifen_1");
    }};
    /**
     * Upper limits for the doubled search box, in degrees of latitude and longitude.
     */
    public static final Double maxBoxLatitude = 0.2;
    public static final Double maxBoxLongitude = 0.32;

    /**
     * The meta geofence drawn around the current location when only a selection of the geofences is monitored
     */
    public static Geofence2 metaGeofence;

    public static final PublishSubject<LocationHolder> geofenceUpdateSubject = PublishSubject.create();
    public static final CompositeDisposable subscriptions = new CompositeDisposable();

    static {
        // Every LocationHolder pushed into geofenceUpdateSubject is buffered. It is then turned
        // into a selection and applied, one after another on the computation scheduler. In RxJava
        // an error from either map ends this subscription, so updates pushed after onUpdateFailed
        // are no longer processed.
        subscriptions.add(geofenceUpdateSubject.toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(Schedulers.computation())
                .map(GeofenceManager2::calculateGeofenceSelection)
                .map(GeofenceManager2::applySelection)
                .subscribeOn(Schedulers.io())
                .subscribe(GeofenceManager2::onUpdateCompleted, GeofenceManager2::onUpdateFailed)
        );
    }

    /**
     * @param ctx A valid context which can be used to get a PendingIntent
     * @return A pending intent which can later be used for subscribing to the geofence transition events
     */
    public static PendingIntent getGeofenceIntent(Context ctx) {
        // The same PendingIntent has to be used for adding fences and for
        // removeGeofences(PendingIntent). Caching it keeps both calls matched. The context of the
        // first call builds it.
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(ctx, SyncReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            geofencePendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            geofencePendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return geofencePendingIntent;
    }

    /**
     * @param ctx      A valid Android context
     * @param location The center of the search box
     * @param box      The size of the search box
     * @return The geofences from the database found for the given location and search box
     */
    public static List<Geofence2> findGeofences(Context ctx, StoredLocation location, Coordinates box) {
        LocationStore locationStore = new LocationStore(DatabaseHelper.getInstance(ctx));
        return locationStore.getNearby(location, box);
    }

    /**
     * storage must be initialised before this call. showNotification checks that before it gets
     * here.
     */
    public static int getNotificationIcon() {
        return storage.getInt("client_notification_icon", R.mipmap.ic_cyrifen_notification);
    }

    /**
     * Get the JSON body for a geofence trigger request, either with a null data element or given nids and geofence ID
     */
    public static JSONObject buildGeofenceTriggerRequest(Geofence2 geofence) {
        JSONObject json = new JSONObject();
        try {
            if (TextUtils.isEmpty(geofence.getNids())) {
                json.put("data", null);
            } else {
                Language lang = UserManager.getUser().getLanguage();
                if (lang != null) {
                    json.put("lang", lang.getCode());
                }
                json.put("nids", geofence.getNids());
                json.put("id", geofence.getId());
            }
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getRequestBodyForGeofenceTrigger(): " + e.getMessage());
            e.printStackTrace();
        }

        return json;
    }

    /**
     * @param tracked   The batch holding the new geofence selection
     * @param selection The currently monitored geofences
     * @return Whether the geofence selection has changed compared to the monitored geofences
     */
    public static boolean hasSelectionChanged(LocationBatch tracked, List<Geofence2> selection) {
        // start/stop monitoring if we don't have one but we should or vice versa
        List<Geofence2> currentSelection = tracked.getLocations();
        // The XOR is true when exactly one of the two lists is null. That means monitoring has to
        // start or stop.
        if (currentSelection == null ^ selection == null) {
            return true;
        } else if (selection == null) {
            // no selection and no current selection; don't update monitoring
            return false;
        }

        // compare the lists by size or by a hash of their geofences
        List<Geofence2> sortedSelection = new ArrayList<>(selection.size());
        // Meta and current location fences are appended to monitoredGeofences but never appear in
        // a batch's locations. They have to be left out here, or sizes and hashes would always
        // differ.
        for (Geofence2 geofence : selection) {
            // filter out the meta geofences and current location geofence, since we are using the selection for comparison with the current selection
            // and they would otherwise cause the hash to not be equal
            if (!geofence.getId().equals("meta_fence_cyrifen") &&
                    !geofence.getId().startsWith("current_location_fence_cyrifen_")) {
                sortedSelection.add(geofence);
            }
        }
        // The lists are equal when they have the same size and the same sum of per-fence hashes.
        // Since the sum does not depend on order, a reordered but identical selection counts as
        // unchanged.
        return compareGeofenceLists(currentSelection, sortedSelection) != 0;
    }

    /**
     * This method initialises GeofenceManager (storage, request queue, geofencing client and
     * notification channel), but doesn't start monitoring geofences at this point.
     *
     * @param ctx A valid Android context
     */
    public static void initialise(Context ctx) {
        // Only the first call builds everything. Later calls just recreate requestQueue if it is
        // missing.
        if (!isInitialised()) {
            CyrifenLogger.init(ctx);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            storage = MultiProcessStorage.create(ctx, "cyrifen_multi_process_storage");
            requestQueue = Volley.newRequestQueue(ctx);
            geofencingClient = LocationServices.getGeofencingClient(ctx);
            createNotificationChannel(ctx);
        } else if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
    }

    public static boolean isInitialised() {
        return storage != null;
    }

    public static void onGeofencesRemoved(Void result) {
        CyrifenLogger.log("SDK_FLOW", "Successfully stopped listening to geofences");
    }

    public static void onGeofenceRemoveFailed(Exception e) {
        CyrifenLogger.log("ERROR", "Could not remove geofences: " + e.getMessage());
    }

    public static synchronized void onCurrentLocationGeofenceRemoved(Context ctx, LocationBatch tracked, Void unused) {
        CyrifenLogger.log("GEOFENCE", "Stop listening to current location geofence");

        // drop the current location geofences from the end of the monitored list
        int genericFenceSize = monitoredGeofences.size() - currentLocationFenceIds.size();
        // The current location geofences are expected to be the last
        // currentLocationFenceIds.size() entries, which is one entry, because
        // updateCurrentLocationMetaGeofences always appends. Only that tail is dropped before a
        // new fence is added at the new location.
        while (monitoredGeofences.size() > genericFenceSize) {
            monitoredGeofences.remove(genericFenceSize);
        }
        storeCurrentMonitoredGeofences(monitoredGeofences);
        // This re-adds the current location geofence centred on the newly tracked location.
        // Because of this, both branches of the empty-selection case end with exactly one such
        // fence.
        updateCurrentLocationMetaGeofences(ctx, tracked);
        CyrifenLogger.log("GEOFENCE", "Updated current location geofence");
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Now tracking " + monitoredGeofences.size() + " geofences");
    }

    public static void onCurrentLocationGeofenceRemoveFailed(Exception e) {
        CyrifenLogger.log("ERROR", "Couldn't remove current location geofence: " + e.getMessage());
    }

    public static void onMonitoringStarted(String geofenceType, Void unused) {
        CyrifenLogger.log("SDK_FLOW", "Successfully monitoring " + geofenceType + " geofences");
    }

    public static void onMonitoringFailed(String geofenceType, Exception e) {
        CyrifenLogger.log("ERROR", "Failed to start monitoring " + geofenceType + " geofences: " + e.getMessage());
    }

    public static void onTriggerResponse(Context context, CompletionCallback callback, JSONObject json) {
        CyrifenLogger.logResponseObject(HttpMethod2.POST, "geofences/:ad_id/trigger", json, false);
        processGeofenceTriggerResponse(context, json, callback);
    }

    public static void onTriggerError(CompletionCallback callback, VolleyError error) {
        CyrifenLogger.logNetworkErrorVolley(HttpMethod2.POST, "geofences/:ad_id/trigger", error);
        notifyCompleted(callback, false);
    }

    /**
     * appContext is read here and passed on to the monitoring calls, so it has to be assigned
     * before any location is pushed into geofenceUpdateSubject.
     */
    public static Boolean applySelection(LocationBatch tracked) throws Exception {
        // getPostedAt() holds the milliseconds the selection took, and getRadius() holds the
        // search depth. For example, 250 ms and depth 3 are logged as 0.25 seconds and 3
        // iterations.
        CyrifenLogger.log("GEOFENCE", "It took " + (tracked.getPostedAt() / 1000.0) + " seconds and " +
                tracked.getRadius() + " iterations to find " + tracked.getLocations().size() + " geofences with box: [" +
                tracked.getCenter().getLatitude() + ", " + tracked.getCenter().getLongitude() + "]");

        monitorClosestGeofences(appContext, tracked);

        return true;
    }

    public static void onUpdateCompleted(Boolean completed) throws Exception {
        CyrifenLogger.log("SDK_FLOW", "Geofence update flow completed successfully");
    }

    public static void onUpdateFailed(Throwable t) throws Exception {
        CyrifenLogger.log("ERROR", "Geofence update flow failed: " + t.getMessage());
    }

    public static void onNotificationPosted(Geofence requestFence, boolean posted) {
        if (posted) {
            CyrifenLogger.log("NOTIFICATION", "Successfully posted notification for geofence with ID " + requestFence.getRequestId());
        } else {
            CyrifenLogger.log("WARNING", "Failed to post notification for geofence with ID " + requestFence.getRequestId());
        }
    }

    /**
     * Start monitoring the geofences of the given selection
     */
    public static void monitorClientGeofences(Context ctx, LocationBatch tracked) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".monitorClientGeofences()");

        monitoredGeofences = tracked.getLocations();
        // store the monitored geofences
        storeCurrentMonitoredGeofences(monitoredGeofences);

        // With INITIAL_TRIGGER_ENTER and INITIAL_TRIGGER_DWELL, fences the device is already
        // inside fire right after registration instead of waiting for a transition.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_DWELL);
        for (Geofence2 geofence : monitoredGeofences) {
            Geofence gmsFence = buildGeofence(geofence, Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL);
            // buildGeofence returns null for a geofence whose values the builder rejects. Such
            // fences are skipped while the rest are still registered.
            if (gmsFence != null) {
                builder.addGeofence(gmsFence);
            }
        }

        monitorGeofences(ctx, builder.build(), "client");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".monitorClientGeofences()");
    }

    public static synchronized void monitorClosestGeofences(Context ctx, LocationBatch tracked) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".monitorClosestGeofences()");
        if (tracked.getLocations().isEmpty()) {
            CyrifenLogger.log("GEOFENCE", "Did not update monitoring, selection is empty");

            // With an empty selection, a current location geofence is simply added when nothing
            // else is monitored. Otherwise the old one is removed first, and its success callback
            // appends a replacement, so the list does not collect duplicates.
            if (tracked.getLocation() != null) {
                // Only add the current location geofence if we don't already have generic geofences.
                if (CollectionUtils.isEmpty(monitoredGeofences)) {
                    updateCurrentLocationMetaGeofences(ctx, tracked);
                    CyrifenLogger.log("GEOFENCE", "Updated current location geofence");
                    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Now tracking " + monitoredGeofences.size() + " geofences");
                } else {
                    // we can stop monitoring the current location geofence
                    geofencingClient.removeGeofences(currentLocationFenceIds)
                            .addOnSuccessListener(v -> onCurrentLocationGeofenceRemoved(ctx, tracked, v))
                            .addOnFailureListener(GeofenceManager2::onCurrentLocationGeofenceRemoveFailed);
                }
            }
        } else if (hasSelectionChanged(tracked, monitoredGeofences)) {
            // Removal is requested before the new fences are added. Both calls are asynchronous
            // Play services tasks.
            CyrifenLogger.log("SDK_FLOW", "Clearing current geofences");
            // first clear current geofences before updating
            clearGeofences(ctx);
            // The permission is checked after the clear. Without fine location the old fences are
            // removed and nothing new is added.
            if (PermissionChecker.checkSelfPermission(ctx, "android.permission.ACCESS_FINE_LOCATION")
                    != PackageManager.PERMISSION_GRANTED) {
                CyrifenLogger.log("WARNING", "Can't monitor geofence because " +
                        "android.permission.ACCESS_FINE_LOCATION" + " has not been granted");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".monitorClosestGeofences()");
                return;
            }

            CyrifenLogger.log("SDK_FLOW", "Going to monitor geofences");
            // Order matters here. monitorClientGeofences replaces monitoredGeofences with the
            // selection, and then the meta geofence and the current location geofence are
            // appended. That leaves the current location geofence as the last entry, which
            // onCurrentLocationGeofenceRemoved relies on when it trims the tail.
            monitorClientGeofences(ctx, tracked);
            CyrifenLogger.log("SDK_FLOW", "Going to update meta geofence");
            updateMetaGeofence(ctx, tracked);
            CyrifenLogger.log("SDK_FLOW", "Going to update current location geofence");
            updateCurrentLocationMetaGeofences(ctx, tracked);
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Now tracking " + monitoredGeofences.size() + " geofences");
        } else {
            CyrifenLogger.log("GEOFENCE", "Geofence selection is unchanged, won't restart monitoring");
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Still tracking the same " + monitoredGeofences.size() + " geofences");
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".monitorClosestGeofences()");
    }

    public static void monitorGeofences(Context ctx, GeofencingRequest request, String geofenceType) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".monitorGeofences()");

        CyrifenLogger.log("SDK_FLOW", "Adding " + request.getGeofences().size() + " geofences (" +
                geofenceType + ") to geofencingClient");
        geofencingClient.addGeofences(request, getGeofenceIntent(ctx))
                    .addOnSuccessListener(v -> onMonitoringStarted(geofenceType, v))
                    .addOnFailureListener(e -> onMonitoringFailed(geofenceType, e));

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".monitorGeofences()");
    }

    public static void processGeofenceTriggerResponse(Context ctx, JSONObject response, CompletionCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".processGeofenceTriggerResponse()");
        CyrifenLogger.init(ctx);

        // isNull is true both for a missing "data" key and for JSON null. Either way the callback
        // gets false.
        if (response == null || response.isNull("data")) {
            CyrifenLogger.log("WARNING", "Could not process geofence notification, response is NULL " +
                    "(eg. actual error or when notification was already shown earlier) or missing '" +
                    "data" + "' element");
            notifyCompleted(callback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".processGeofenceTriggerResponse()");
            return;
        }

        try {
            JSONObject data = response.getJSONObject("data");
            PushNotification notification = PushNotification.parseServerJson(data);
            int systemNotificationId = showNotification(ctx, notification);
            // showNotification returns 0 only when storage is not initialised. In that case
            // nothing is logged as shown.
            if (systemNotificationId == 0) {
                notifyCompleted(callback, false);
                return;
            }

            // record display of this notification
            GeofenceNotificationManager.getNotificationLog().recordNotification(notification.getNotificationId(), new Date());
            // The display is recorded only after the notification was posted, so a failed post
            // does not use up the daily count.
            GeofenceNotificationManager.storeNotificationLog();
            CyrifenLogger.log("NOTIFICATION", "NOTIFICATION - Showing notification with Cyrifen id " +
                    notification.getNotificationId() + " [ " + notification.getTitle() + " | " +
                    notification.getMessage() + " ]");
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "System notification ID = " + systemNotificationId);
            notifyCompleted(callback, true);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse notification: " + e.getMessage());
            e.printStackTrace();
            notifyCompleted(callback, false);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".processGeofenceTriggerResponse()");
    }

    /**
     * @param notifications The stored notifications for the given notification IDs
     * @return A boolean value which indicates whether or not we should fetch a notification from the server
     */
    public static boolean shouldFetchOnlineNotification(Context ctx, Date now, Long[] nids, LongSparseArray<PushNotification> notifications) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".shouldFetchOnlineNotification()");
        SettingsManager.init(ctx);
        GeofenceNotificationManager.init(ctx);
        int maxNotifications = SettingsManager.getSettings().getMaxNotificationsPerDay();
        NotificationDailyCounts notificationLog = GeofenceNotificationManager.getNotificationLog();

        // A missing log means nothing is fetched online. findSuitableNotification instead treats
        // a missing log as an empty one.
        if (notificationLog == null) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "No notification log in storage, returning false");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldFetchOnlineNotification()");
            return false;
        }
        // Notifications are only considered while today's count is below
        // getMaxNotificationsPerDay(). A maximum of 0 blocks all of them.
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Notification log = " + notificationLog.toString());

        // fetch online only if we haven't reached the allowed daily notification count
        if (notificationLog.getCountForDate(now) < maxNotifications) {
            // check if there's a valid notification for us
            for (long id : nids) {
                CyrifenLogger.log("SDK_FLOW", "Checking notification ID " + id);
                // A negative index means the nid has no stored notification. The other nids are
                // still checked.
                int idx = notifications.indexOfKey(id);
                if (idx < 0) {
                    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "No notification in storage for ID " + id);
                    continue;
                }

                PushNotification notification = notifications.get(id);
                if (!notification.isActiveAt(now)) {
                    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Timing " + NotificationDailyCounts.TIME_FORMAT.format(now) +
                            " doesn't fit notification timings: " + notification.toString());
                    continue;
                }

                String previousDate = notificationLog.getMostRecentDate(id, now);
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Previous notification date = " + previousDate);
                // A notification never shown before qualifies right away. With a frequency of 0 or
                // less, it is shown at most once.
                if (previousDate == null) {
                    CyrifenLogger.log("SDK_FLOW", "Found suitable notification: " + notification);
                    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldFetchOnlineNotification()");
                    return true;
                } else if (notification.getFrequency() <= 0) {
                    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Notification already shown once [frequency = " +
                            notification.getFrequency() + "]");
                    continue;
                }

                // only fetch the notification if at least its frequency in days has passed since it was last shown
                long dayDifference = dayDifference(now, previousDate);
                // dayDifference rounds down to whole days. If the date cannot be parsed, it
                // returns Integer.MIN_VALUE, which can never reach a positive frequency, so that
                // notification is skipped.
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "dayDifference = " + dayDifference);
                if (dayDifference >= notification.getFrequency()) {
                    CyrifenLogger.log("SDK_FLOW", "Found suitable notification: " + notification);
                    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldFetchOnlineNotification()");
                    return true;
                } else {
                    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Notification already shown too recently [frequency = " +
                            notification.getFrequency() + ", shown " + dayDifference + " days ago]");
                }
            }
        } else {
            CyrifenLogger.log("NOTIFICATION", "User has reached the daily notification limit");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldFetchOnlineNotification()");
            return false;
        }

        CyrifenLogger.log("SDK_FLOW", "No suitable notification found");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".shouldFetchOnlineNotification()");
        return false;
    }

    /**
     * @param geofences The geofences triggered by the transition event
     * @return A boolean value which indicates whether or not to handle the received notification
     */
    public static boolean shouldHandleTrigger(List<Geofence> geofences) {
        // A batch made only of current location fences is always handled, and the last-triggered
        // record is not touched.
        boolean hasGenericFences = false;
        for (Geofence gmsFence : geofences) {
            if (!gmsFence.getRequestId().startsWith("current_location_fence_cyrifen_")) {
                hasGenericFences = true;
                break;
            }
        }
        // we always handle the trigger if it only concerns current location geofences
        if (!hasGenericFences) {
            return true;
        }

        // Multiple triggered geofences can be bundled in one event. The trigger is handled if
        //  - a geofence other than the last triggered one is in the batch
        //  - the last triggered geofence is in the batch and its stored timestamp is not recent
        String lastSentForFence = storage.getString("last_triggered_geofence", "");
        // The stored ID and timestamp are shared with other processes through MultiProcessStorage,
        // so the check works across the receiver and the app.
        long lastSentForFenceTime = storage.getLong("last_triggered_geofence_timestamp", 0);
        boolean recentlySentForFence = lastSentForFenceTime > System.currentTimeMillis() - 3600 * 3 * 1000L;

        // The loop returns on the first generic fence that qualifies. Later fences in the batch
        // are not looked at.
        for (Geofence gmsFence : geofences) {
            // skip the current location fences
            boolean isCurrentLocationGeofence = gmsFence.getRequestId().startsWith("current_location_fence_cyrifen_");
            boolean lastSentForFenceIsSame = gmsFence.getRequestId().equals(lastSentForFence);

            if (isCurrentLocationGeofence) {
                continue;
            }

            // only handle custom geofences
            if (!lastSentForFenceIsSame) {
                // The first generic fence that differs from the stored one is handled and becomes
                // the new last fence. A repeat of the stored fence is handled only once its
                // timestamp is no longer recent, and handling it refreshes the timestamp again.
                storage
                        .putString("last_triggered_geofence", gmsFence.getRequestId())
                        .putLong("last_triggered_geofence_timestamp", System.currentTimeMillis())
                        .commit();
                return true;
            } else if (!recentlySentForFence) {
                // same geofence as the last triggered one and not triggered recently: refresh its timestamp
                storage.putLong("last_triggered_geofence_timestamp", System.currentTimeMillis()).commit();
                return true;
            }
        }

        return false;
    }

    public static int showNotification(Context ctx, PushNotification notification) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".showNotification()");

        if (storage == null) {
            CyrifenLogger.log("NOTIFICATION", "Can't showNotification, storage not initialised");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showNotification()");
            return 0;
        }

        CyrifenLogger.log("SDK_FLOW", "Showing notification " + notification);

        // The stored counter is incremented, and the first ID is 2336 because of the default 2335.
        // The ID is saved only after notify.
        int notificationId = storage.getInt("last_notification_id", 2335) + 1;
        // 0 is the "not shown" result of this method, so it is never used as an ID. When the
        // counter wraps around to -1, the next value would be 0 and becomes 1 instead.
        if (notificationId == 0) {
            notificationId++;
        }

        int brandColor;
        if (notification != null && notification.getBrandColor() != null) {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known color name. It throws
            // IllegalArgumentException for anything else.
            try {
                brandColor = Color.parseColor(notification.getBrandColor());
            } catch (IllegalArgumentException e) {
                CyrifenLogger.log("WARNING", "Invalid brand color, using default: " + e.getMessage());
                brandColor = ctx.getResources().getColor(R.color.cyrifen_default_notification_color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            brandColor = ctx.getResources().getColor(R.color.cyrifen_default_notification_color, null);
        } else {
            brandColor = ctx.getResources().getColor(R.color.cyrifen_default_notification_color);
        }

        // Below API 26 channelId is still null, because createNotificationChannel only sets it
        // from API 26 on.
        Notification systemNotification = new NotificationCompat.Builder(ctx, channelId)
                .setAutoCancel(true)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getMessage())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(getNotificationIcon())
                .setColor(brandColor)
                .setCategory(NotificationCompat.CATEGORY_PROMO)
                .setChannelId(channelId)
                .setContentIntent(createNotificationAction(ctx, String.valueOf(notification.getNotificationId()), notification.getData()))
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
        notificationManager.notify(notificationId, systemNotification);

        // store the ID of this last displayed notification
        storage.putInt("last_notification_id", notificationId).commit();
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showNotification()");
        return notificationId;
    }

    /**
     * Shows a notification for the given geofence, fetched online when possible.
     *
     * @param ctx      A valid Android context
     * @param geofence The custom Geofence fired by the transition event
     * @param callback An optional callback that is notified with the result
     */
    public static void showGeofenceNotification(Context ctx, Geofence2 geofence, CompletionCallback callback) {
        showNotificationForGeofence(ctx, geofence, false, callback);
    }

    /**
     * Show a notification for the given geofence if no network is available. Otherwise (if network is available,
     * there is a valid ad ID and tracking isn't allowed), ping the server to check if we should show a notification
     * at this time. This method performs an asynchronous call to the server if all preconditions are met.
     */
    public static void showNotificationForGeofence(Context ctx, Geofence2 customGeofence, boolean override, CompletionCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".showNotificationForGeofence()");
        // The network state decides the path. Offline, a stored notification is picked locally.
        // Online, the server decides, but only after the same local checks have passed.
        CyrifenInit.init(ctx);
        if (!CyrifenUtils.isNetworkConnected(ctx)) {
            CyrifenLogger.log("NETWORK", "No network available, can't fetch online notification for " +
                    "geofence with ID " + customGeofence.getId());
            showOfflineNotification(ctx, customGeofence, callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showNotificationForGeofence()");
            return;
        }

        String adId;
        try {
            adId = AdvertisingManager.getAdId();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", "AdvertisingManager not initialised: " + e.getMessage());
            // If AdvertisingManager was not initialised, it is initialised once and the ID is read
            // again. A second exception is not caught.
            AdvertisingManager.init(ctx);
            adId = AdvertisingManager.getAdId();
        }

        if (!TextUtils.isEmpty(adId) && !AdvertisingManager.isTrackingAllowed()) {
            // determine if there is a valid notification for this user by checking if their
            // notification log is below the max daily occurrences and the time between consecutive
            // notification occurrences is within the allowed limit
            Long[] nids = customGeofence.getNidList();
            // A geofence with no nids reports success even though nothing is shown.
            if (nids == null || nids.length == 0) {
                CyrifenLogger.log("NOTIFICATION", "No notifications for geofence");
                notifyCompleted(callback, true);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showNotificationForGeofence()");
                return;
            }

            LongSparseArray<PushNotification> notificationsInRange = GeofenceNotificationManager.getNotificationsByIds(nids);
            if (notificationsInRange == null || notificationsInRange.size() == 0) {
                CyrifenLogger.log("NOTIFICATION", "No notifications in storage for geofence");
                notifyCompleted(callback, true);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showNotificationForGeofence()");
                return;
            }

            // The same daily-limit and frequency rules as the offline path decide whether the
            // server is asked at all.
            boolean shouldFetch = shouldFetchOnlineNotification(ctx, new Date(), nids, notificationsInRange);
            if (!shouldFetch) {
                CyrifenLogger.log("NOTIFICATION", "No suitable notification for showing, won't fetch online");
                notifyCompleted(callback, false);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showNotificationForGeofence()");
                return;
            }

            // UserManager has to be initialised before buildGeofenceTriggerRequest reads the
            // user's language. initialise() makes sure requestQueue is not null.
            UserManager.init(ctx);
            initialise(ctx);

            HashMap<String, Object> queryParams = new HashMap<>();
            queryParams.put("ad_id", adId);

            JSONObject requestBody = buildGeofenceTriggerRequest(customGeofence);
            String url = Endpoints.geofenceTrigger.buildUrl(queryParams);

            // fetch online and show notification if all is OK
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                    response -> onTriggerResponse(ctx, callback, response),
                    error -> onTriggerError(callback, error)) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are built again for every attempt and include a hash of
                    // requestBody.toString(). The body must not change after this point, or the
                    // hash would not match what is sent.
                    return CyrifenUtils.getHeaders(getStorage(), "POST", getBodyContentType(),
                            CyrifenUtils.encodeBodyHash(requestBody.toString()),
                            Endpoints.geofenceTrigger.resolvePath(queryParams));
                }
            };

            // 20 s timeout per attempt, with Volley's default retry count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CyrifenLogger.logRequestDetails(HttpMethod2.POST, "geofences/:ad_id/trigger", requestBody, false);
            requestQueue.add(request);
        } else {
            CyrifenLogger.log("WARNING", "No valid ad ID, won't fetch online notification");
            notifyCompleted(callback, false);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showNotificationForGeofence()");
    }

    public static void showOfflineNotification(final Context ctx, Geofence2 customGeofence, final CompletionCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".showOfflineNotification()");

        if (ctx == null) {
            CyrifenLogger.log("NOTIFICATION", "Can't showOfflineNotification, context is NULL");
            notifyCompleted(callback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showOfflineNotification()");
            return;
        }

        // initialise() is called after the null check on ctx, because it needs a context. It makes
        // sure storage exists for showNotification.
        initialise(ctx);

        if (customGeofence == null) {
            CyrifenLogger.log("NOTIFICATION", "Can't showOfflineNotification, geofence is NULL");
            notifyCompleted(callback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showOfflineNotification()");
            return;
        }

        Long[] nids = customGeofence.getNidList();
        if (nids == null || nids.length == 0) {
            CyrifenLogger.log("NOTIFICATION", "No notifications for geofence");
            notifyCompleted(callback, true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showOfflineNotification()");
            return;
        }

        LongSparseArray<PushNotification> notificationsInRange = GeofenceNotificationManager.getNotificationsByIds(nids);
        if (notificationsInRange == null || notificationsInRange.size() == 0) {
            CyrifenLogger.log("NOTIFICATION", "No notifications in storage for geofence");
            notifyCompleted(callback, true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showOfflineNotification()");
            return;
        }

        Date now = new Date();
        // The same now is used for the check and for the log entry below, so both refer to the
        // same day.
        PushNotification notification = findSuitableNotification(ctx, now, nids, notificationsInRange);

        if (notification == null) {
            CyrifenLogger.log("NOTIFICATION", "No suitable notification found in storage for geofence");
            notifyCompleted(callback, true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showOfflineNotification()");
            return;
        }

        // show notification and record the display in the log if its successful
        int notificationId = showNotification(ctx, notification);
        // 0 means the notification was not posted. In that case nothing is recorded and the
        // callback gets false.
        if (notificationId != 0) {
            // record display of this notification
            GeofenceNotificationManager.getNotificationLog().recordNotification(notification.getNotificationId(), now);
            GeofenceNotificationManager.storeNotificationLog();

            CyrifenLogger.log("SDK_FLOW", "Adding interact for offline notification with nid " + notification.getNotificationId());
            // The offline path records an interaction for the shown nid itself. The online path
            // does not do so in this class.
            if (InteractionManager.addNotificationInteraction(notification.getNotificationId())) {
                CyrifenLogger.log("SDK_FLOW", "Successfully added interaction");
            } else {
                CyrifenLogger.log("WARNING", "Failed to add interaction");
            }

            notifyCompleted(callback, true);
        } else {
            notifyCompleted(callback, false);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".showOfflineNotification()");
    }

    public static void storeCurrentMonitoredGeofences(List<Geofence2> geofences) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeCurrentMonitoredGeofences()");

        if (storage == null) {
            CyrifenLogger.log("ERROR", "Can't store monitored geofences, storage not initialised");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeCurrentMonitoredGeofences()");
            return;
        }

        // A null list is saved as a null string rather than as an empty array.
        if (geofences == null) {
            storage.putString("cyrifen_geofences_current", null).commit();
            CyrifenLogger.log("STORAGE - DATA", "Stored monitored geofences: NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeCurrentMonitoredGeofences()");
            return;
        }

        JSONArray data = new JSONArray();
        for (Geofence2 geofence : geofences) {
            // Null entries are skipped, so the stored array can be shorter than the list.
            if (geofence != null) {
                data.put(geofence.getJson());
            }
        }

        String geofencesJson = data.toString();
        storage.putString("cyrifen_geofences_current", geofencesJson).commit();
        CyrifenLogger.log("STORAGE - DATA", "Stored " + data.length() + " monitored geofences");

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeCurrentMonitoredGeofences()");
    }

    public static void storeMetaGeofence(Geofence2 metaGeofence) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeMetaGeofence()");

        if (storage == null) {
            CyrifenLogger.log("ERROR", "Can't store meta geofence, storage not initalised");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeMetaGeofence()");
            return;
        }

        if (metaGeofence == null) {
            storage.putString("cyrifen_geofences_meta", null).commit();
            CyrifenLogger.log("STORAGE - DATA", "Stored meta geofence: NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeMetaGeofence()");
            return;
        }

        String metaGeofenceJson = metaGeofence.getJson().toString();
        storage.putString("cyrifen_geofences_meta", metaGeofenceJson).commit();
        CyrifenLogger.log("STORAGE - DATA", "Stored meta geofence: " + metaGeofenceJson);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeMetaGeofence()");
    }

    public static Date parseDate(String date) {
        try {
            // Returns null for text that DATE_FORMAT cannot parse. dayDifference relies on that
            // null.
            return NotificationDailyCounts.DATE_FORMAT.parse(date);
        } catch (ParseException ignored) {
            return null;
        }
    }

    public static Geofence buildGeofence(Geofence2 geofence, int transitionTypes) {
        Geofence gmsGeofence = null;
        try {
            // Fences expire after 12 hours unless they are registered again, and a dwell is
            // reported after 5 minutes inside. The builder throws IllegalArgumentException for
            // values it rejects, and that exception is turned into a null return.
            gmsGeofence = new Geofence.Builder()
                    // Set the request ID of the geofence. This is a string to identify this geofence.
                    .setRequestId(geofence.getId())
                    // Set the circular region of this geofence.
                    .setCircularRegion(
                            geofence.getLatitude(),
                            geofence.getLongitude(),
                            geofence.getRadius()
                    )
                    // Set the expiration duration of the geofence.
                    .setExpirationDuration(TimeUnit.HOURS.toMillis(12))
                    // Set the transition types of interest. Alerts are only generated for these
                    // transitions.
                    .setTransitionTypes(transitionTypes)
                    // Set the duration inside the geofence required to consider it a dwell and not a pass-by
                    .setLoiteringDelay(5 * 60 * 1000)
                    .build();
        } catch (IllegalArgumentException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
        }

        return gmsGeofence;
    }

    /**
     * Handles a transition of the given geofence. Only dwelling in a known geofence requests a notification.
     *
     * @param ctx      A valid Android context
     * @param fence    The geofence fired by the transition event
     * @param exited   Whether the geofence was exited
     * @param dwelling Whether the user is dwelling in the geofence
     */
    public static void triggerGeofence(Context ctx, Geofence fence, boolean exited, boolean dwelling) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".triggerGeofence()");

        // there's nothing to notify for if we don't have a request ID
        if (TextUtils.isEmpty(fence.getRequestId())) {
            CyrifenLogger.log("SDK_FLOW", "Request ID is empty, nothing to do");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".triggerGeofence()");
            return;
        }

        // Exit events only produce a log line, whichever fence is exited. No selection is
        // recomputed here.
        if (exited) {
            if (fence.getRequestId().equals("meta_fence_cyrifen")) {
                CyrifenLogger.log("SDK_FLOW", "Exited meta geofence, recalculate geofences if there are more than 97");
            } else if (fence.getRequestId().startsWith("current_location_fence_cyrifen_")) {
                CyrifenLogger.log("SDK_FLOW", "Exited current location geofence, new location should be reported to CyrifenLocationManager, nothing to do");
            } else {
                CyrifenLogger.log("SDK_FLOW", "Exited geofences, nothing to do");
            }

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".triggerGeofence()");
            return;
        } else if (!dwelling) {
            // Plain enter events are ignored. Only a dwell, which comes after the loitering delay,
            // leads to a notification request.
            CyrifenLogger.log("SDK_FLOW", "Entered geofence with request ID " + fence.getRequestId() + ", nothing to do");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".triggerGeofence()");
            return;
        }

        // fetch the geofence with the given ID from storage to get its NIDs
        Geofence2 customGeofence = findGeofence(ctx, fence.getRequestId());
        // The database copy is needed for the notification IDs (nids). A fence that is not stored
        // there produces no notification.
        if (customGeofence == null) {
            CyrifenLogger.log("WARNING", "Dwelling in unknown geofence (not found in database)");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".triggerGeofence()");
            return;
        }

        CyrifenLogger.log("GEOFENCE", "Dwelling in geofence with ID " + fence.getRequestId());
        CyrifenLogger.log("SDK_FLOW", "Requesting a notification");
        showGeofenceNotification(ctx, customGeofence, posted -> onNotificationPosted(fence, posted));
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".triggerGeofence()");
    }

    /**
     * Adds a geofence around the current location which is monitored for exits.
     */
    public static void updateCurrentLocationMetaGeofences(Context context, LocationBatch tracked) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".updateCurrentLocationMetaGeofences()");

        // An initial trigger of 0 means the fence does not fire at registration. It only fires on
        // a later exit.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder()
                // no initial trigger for this geofence
                .setInitialTrigger(0);

        SettingsManager.init(context);
        CyrifenLogger.log("SDK_FLOW", "Setting radius for current location geofence to " + SettingsManager.getSettings().getGeofenceRadius() + " meter");
        // The radius comes from the settings. The fence uses the first and only ID in
        // currentLocationFenceIds, so it matches the prefix checks in hasSelectionChanged,
        // shouldHandleTrigger and triggerGeofence.
        Geofence2 currentLocationFence = new Geofence2(
                currentLocationFenceIds.get(0),
                tracked.getLocation().getLocation().getLatitude(),
                tracked.getLocation().getLocation().getLongitude(),
                null,
                new Double[0][],
                SettingsManager.getSettings().getGeofenceRadius()
        );

        if (monitoredGeofences == null) {
            monitoredGeofences = new ArrayList<>();
        }
        // This always appends to the end of the list, and it is stored right away so the persisted
        // list matches.
        monitoredGeofences.add(currentLocationFence);
        storeCurrentMonitoredGeofences(monitoredGeofences);

        // The current location geofence only listens for exits. triggerGeofence does nothing on
        // that exit except log it.
        Geofence gmsFence = buildGeofence(currentLocationFence, Geofence.GEOFENCE_TRANSITION_EXIT);
        if (gmsFence != null) {
            builder.addGeofence(gmsFence);
            monitorGeofences(context, builder.build(), "current location");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updateCurrentLocationMetaGeofences()");
        } else {
            CyrifenLogger.log("WARNING", "Can't monitor current location geofence since it is invalid");
        }
    }

    /**
     * Adds a meta geofence on the current location which is monitored for exits, when the selection
     * was calculated in at least one iteration.
     *
     * @param tracked The batch holding the geofence selection
     */
    public static void updateMetaGeofence(Context ctx, LocationBatch tracked) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".updateMetaGeofence()");

        // A radius above 0 only comes from selectGeofencesWithinBox, which starts at depth 1.
        // Batches that keep all fences, or that come from an active holder, have depth 0 and get
        // no meta geofence.
        if (tracked.getRadius() > 0) {
            // store meta geofences
            Double metaRadius = tracked.getCenter().getScaledLatitude();
            CyrifenLogger.log("GEOFENCE", "Meta geofence radius = " + metaRadius);
            StoredLocation storedLocation = tracked.getLocation();
            LocationSnapshot location = storedLocation.getLocation();
            // intValue() cuts off the fraction, so 152.9 becomes a 152 m radius. The ID
            // "meta_fence_cyrifen" is matched literally in hasSelectionChanged and
            // triggerGeofence.
            metaGeofence = new Geofence2("meta_fence_cyrifen", location.getLatitude(), location.getLongitude(), "", new Double[0][], metaRadius.intValue());
            storeMetaGeofence(metaGeofence);

            if (monitoredGeofences == null) {
                monitoredGeofences = new ArrayList<>();
            }
            monitoredGeofences.add(metaGeofence);
            storeCurrentMonitoredGeofences(monitoredGeofences);

            LatLng topLeft = new LatLng(
                    location.getLatitude() - tracked.getCenter().getLatitude(),
                    location.getLongitude() + tracked.getCenter().getLongitude()
            );
            LatLng topRight = new LatLng(
                    location.getLatitude() + tracked.getCenter().getLatitude(),
                    location.getLongitude() + tracked.getCenter().getLongitude()
            );
            LatLng bottomRight = new LatLng(
                    location.getLatitude() + tracked.getCenter().getLatitude(),
                    location.getLongitude() - tracked.getCenter().getLongitude()
            );
            LatLng bottomLeft = new LatLng(
                    location.getLatitude() - tracked.getCenter().getLatitude(),
                    location.getLongitude() - tracked.getCenter().getLongitude()
            );

            Geofence gmsMetaFence = buildGeofence(metaGeofence, Geofence.GEOFENCE_TRANSITION_EXIT);
            if (gmsMetaFence != null) {
                // INITIAL_TRIGGER_EXIT makes the meta fence fire at once if the device is already
                // outside it when it is registered.
                GeofencingRequest metaReq = new GeofencingRequest.Builder()
                        .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT)
                        .addGeofence(gmsMetaFence)
                        .build();
                monitorGeofences(ctx, metaReq, "meta");
            } else {
                CyrifenLogger.log("WARNING", "Can't monitor meta geofence since it is invalid");
            }
        } else {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "No need for a meta geofence, because the number of geofences is < 97");
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".updateMetaGeofence()");
    }

    public static MultiProcessStorage getStorage() {
        return storage;
    }

    public static void putNotificationExtras(String notificationId, Intent intent, String data) {
        // NEW_TASK is required to start an activity from outside an activity. CLEAR_TASK replaces
        // any existing task of that activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("notification_id_geofence_cyrifen", notificationId);
        intent.putExtra("notification_data_geofence_cyrifen", data);
    }

    @NonNull
    public static LocationBatch calculateGeofenceSelection(LocationHolder locationHolder) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".calculateGeofenceSelection()");
        lastSelectionTimeMs = System.currentTimeMillis();

        // This batch has radius 0, so updateMetaGeofence is never reached with it. Its empty list
        // sends monitorClosestGeofences into the empty-selection branch, which only adjusts the
        // current location geofence.
        if (locationHolder.isActive()) {
            // return an empty selection, only the meta geofence needs to be updated
            LocationBatch tracked = new LocationBatch(locationHolder.getTrackedLocation(), new ArrayList<Geofence2>(), searchBox, 0);
            // This stores the elapsed time since lastSelectionTimeMs, not a wall-clock time.
            // applySelection logs it divided by 1000 as seconds.
            tracked.setPostedAt(System.currentTimeMillis() - lastSelectionTimeMs);
            CyrifenLogger.log("SDK_FLOW", "Retuning empty list, only meta geofence needs to be updated");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".calculateGeofenceSelection()");
            return tracked;
        } else {
            // get up to 100 geofences
            List<Geofence2> allFences = new LocationStore(DatabaseHelper.getInstance(locationHolder.getContext())).getRecent(100);
            // Fetching at most 100 rows is enough to tell whether more than 97 fences exist. Only
            // in that case is a box search needed.
            if (allFences.size() > 97) {
                CyrifenLogger.log("SDK_FLOW", "There are more than 97 geofences, starting selection calculation...");
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Doubling search box");
                // The box is doubled before every search, so it can grow back after an earlier
                // search shrank it. Each axis is capped on its own. For example, 0.15 x 0.24
                // doubles to 0.3 x 0.48 and becomes 0.2 x 0.32, so the ratio between the axes can
                // change.
                Coordinates doubledBox = new Coordinates(
                        searchBox.getLatitude() * 2 > maxBoxLatitude ? maxBoxLatitude : searchBox.getLatitude() * 2,
                        searchBox.getLongitude() * 2 > maxBoxLongitude ? maxBoxLongitude : searchBox.getLongitude() * 2
                );
                // select geofences within a box surrounding the user's tracked location
                LocationBatch tracked = selectGeofencesWithinBox(locationHolder.getContext(), locationHolder.getTrackedLocation(), doubledBox, 1);
                tracked.setPostedAt(System.currentTimeMillis() - lastSelectionTimeMs);
                // The box that produced the final selection is kept in the static searchBox. The
                // next selection starts by doubling it, so the box adapts to how dense the fences
                // are around the user.
                searchBox = tracked.getCenter();
                CyrifenLogger.log("SDK_FLOW", "Selection calculated");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".calculateGeofenceSelection()");
                return tracked;
            } else {
                LocationBatch tracked = new LocationBatch(locationHolder.getTrackedLocation(), allFences, searchBox, 0);
                tracked.setPostedAt(System.currentTimeMillis() - lastSelectionTimeMs);
                CyrifenLogger.log("SDK_FLOW", "Returning all geofences, there's room to add them all");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".calculateGeofenceSelection()");
                return tracked;
            }
        }
    }

    /**
     * @param geofences A list of geofences to hash
     * @return The hash of all geofences. This method can be used to compare geofences against previously
     * set of geofences
     */
    public static int hashGeofences(List<Geofence2> geofences) {
        // The hashes are summed, so the result does not depend on list order. Int overflow wraps
        // silently. The string joins id, latitude, longitude and radius with no separator.
        int hash = 0;
        for (Geofence2 geofence : geofences) {
            hash += (geofence.getId() +
                    geofence.getLatitude() +
                    geofence.getLongitude() +
                    geofence.getRadius()).hashCode();
        }
        return hash;
    }

    public static void clearGeofences(Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearGeofences()");

        // Removing by PendingIntent drops every fence registered with it: the generic fences, the
        // meta geofence and the current location geofence.
        geofencingClient.removeGeofences(getGeofenceIntent(context))
                .addOnSuccessListener(GeofenceManager2::onGeofencesRemoved)
                .addOnFailureListener(GeofenceManager2::onGeofenceRemoveFailed);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearGeofences()");
    }

    /**
     * @param list1 The first list of geofences
     * @param list2 The second list of geofences
     * @return a negative integer, zero, or a positive integer depending on the comparison result for the two
     * lists
     */
    public static int compareGeofenceLists(List<Geofence2> list1, List<Geofence2> list2) {
        int list1Hash, list2Hash;
        // When sizes differ, the size difference is returned and it is never 0, so the hashes are
        // not computed.
        if (list1.size() != list2.size()) {
            CyrifenLogger.log("GEOFENCE", "Geofence lists differ in size: " + list1.size() + " and " + list2.size());
            list1Hash = list1.size();
            list2Hash = list2.size();
        } else {
            list1Hash = hashGeofences(list1);
            list2Hash = hashGeofences(list2);
        }

        // Only a zero result is used by callers. Int subtraction wraps, but it gives 0 only when
        // both values are equal.
        return list1Hash - list2Hash;
    }

    public static void notifyCompleted(CompletionCallback callback, boolean success) {
        // A null callback is allowed. The result is then just dropped.
        if (callback != null) {
            callback.onCompleted(success);
        }
    }

    /**
     * Creates a PendingIntent that opens the target class or the launch activity of the client app.
     *
     * @return A PendingIntent carrying the notification ID and data, or NULL if no usable intent was found.
     */
    public static PendingIntent createNotificationAction(Context ctx, String notificationId, String data) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".createNotificationAction()");

        CyrifenLogger.log("SDK_FLOW", "Creating action for notification ID " + notificationId);

        Intent broadcastIntent;

        String targetClass = ApiCredentials.getTargetClass();
        String packageName = ApiCredentials.getPackageName();

        // if target class is empty then use the launch intent
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "targetClass = " + targetClass + " | packageName = " + packageName);

        // Without a package name, neither an explicit intent nor a launch intent can be built. A
        // null content intent means a tap opens nothing.
        if (TextUtils.isEmpty(packageName)) {
            CyrifenLogger.log("ERROR", "Can't create notification action, packageName is empty");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".createNotificationAction()");
            return null;
        }

        PackageManager pm = ctx.getPackageManager();

        // An empty target class falls back to the app's launch activity.
        if (TextUtils.isEmpty(targetClass)) {
            CyrifenLogger.log("WARNING", "targetClass is empty, trying to use launch intent");
            broadcastIntent = pm.getLaunchIntentForPackage(packageName);
            if (broadcastIntent == null) {
                CyrifenLogger.log("ERROR", "Can't create notification action, targetClass is empty and launchIntent is NULL");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".createNotificationAction()");
                return null;
            }
        } else {
            broadcastIntent = new Intent();
            broadcastIntent.setClassName(packageName, targetClass);

            CyrifenLogger.log("SDK_FLOW", "Successfully created PendingIntent for notification action");
        }

        putNotificationExtras(notificationId, broadcastIntent, data);
        // verify that the intent resolves to an activity, so taps can be handled
        boolean isIntentUsable = pm.queryIntentActivities(broadcastIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        if (isIntentUsable) {
            CyrifenLogger.log("SDK_FLOW", "PendingIntent is usable");
        } else {
            CyrifenLogger.log("WARNING", "PendingIntent is unusable, trying to use launch intent");
            broadcastIntent = pm.getLaunchIntentForPackage(packageName);
            if (broadcastIntent != null) {
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Launch intent is usable");
                // The launch intent is a new Intent object, so the flags and extras have to be set
                // on it again.
                putNotificationExtras(notificationId, broadcastIntent, data);
            } else {
                CyrifenLogger.log("ERROR", "No launch intent found for package " + packageName);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".createNotificationAction()");
                return null;
            }
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".createNotificationAction()");
        // The request code is derived from the notification ID, so each notification keeps its own intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(ctx, String.valueOf(notificationId).hashCode(), broadcastIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(ctx, String.valueOf(notificationId).hashCode(), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Creates the notification channel for geofence notifications on API level 26 and above and
     * deletes all other notification channels of the app.
     */
    public static void createNotificationChannel(Context ctx) {
        // Only create a notification channel if we are using api level 26 or above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".createNotificationChannel()");

            // The channel ID includes ApiCredentials.getIdentifier(), so a different identifier
            // leads to a different channel.
            channelId = "cyrifen_geofence_id_for_" + ApiCredentials.getIdentifier();

            NotificationManager notificationManager =
                    ctx.getSystemService(NotificationManager.class);

            if (notificationManager == null) {
                CyrifenLogger.log("ERROR", "Could not create notificaiton channel, " +
                        "notificationManager is NULL");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".createNotificationChannel()");
                return;
            }

            // Delete every notification channel other than the geofence channel
            List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
            // Every other channel of the app is deleted, including channels created outside this
            // SDK. This runs before the geofence channel is created.
            for (NotificationChannel ch : notificationChannels) {
                if (!ch.getId().equals(channelId)) {
                    notificationManager.deleteNotificationChannel(ch.getId());
                }
            }

            CharSequence name = ctx.getString(R.string.notification_channel_geofences_name);
            String description = ctx.getString(R.string.notification_channel_geofences_description);
            // Importance cannot be changed for an existing channel ID. A new value only applies
            // under a new ID.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);

            // Register the channel with the system; can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
            CyrifenLogger.log("SDK_FLOW", "Successfully created notificaiton channel");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".createNotificationChannel()");
        }
    }

    /**
     * @param id          The ID of the geofence to fetch
     * @return The geofence from the database matching given ID or NULL if no match is found.
     */
    public static Geofence2 findGeofence(Context ctx, String id) {
        LocationStore locationStore = new LocationStore(DatabaseHelper.getInstance(ctx));
        return locationStore.getByServerId(id);
    }

    public static PushNotification findSuitableNotification(Context ctx, Date now, Long[] nids, LongSparseArray<PushNotification> notificationsInRange) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".findSuitableNotification()");
        SettingsManager.init(ctx);
        GeofenceNotificationManager.init(ctx);
        int maxNotifications = SettingsManager.getSettings().getMaxNotificationsPerDay();
        NotificationDailyCounts notificationLog = GeofenceNotificationManager.getNotificationLog();

        // Unlike shouldFetchOnlineNotification, a missing log counts as empty here. The new log
        // is only local to this method.
        if (notificationLog == null) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "No notification log in storage, creating a new one");
            notificationLog = new NotificationDailyCounts();
        }
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Notification log = " + notificationLog.toString());

        // show a notification only if we haven't reached the allowed daily notification count
        if (notificationLog.getCountForDate(now) < maxNotifications) {
            // check if there's a valid notification for us
            for (long id : nids) {
                CyrifenLogger.log("SDK_FLOW", "Checking notification ID " + id);
                int idx = notificationsInRange.indexOfKey(id);
                if (idx < 0) {
                    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "No notification in storage for ID " + id);
                    continue;
                }

                PushNotification notification = notificationsInRange.get(id);
                if (!notification.isActiveAt(now)) {
                    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Timing " + NotificationDailyCounts.TIME_FORMAT.format(now) +
                            " doesn't fit notification timings: " + notification.toString());
                    continue;
                }

                String previousDate = notificationLog.getMostRecentDate(id, now);
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Previous notification date = " + previousDate);
                if (previousDate == null) {
                    CyrifenLogger.log("SDK_FLOW", "Found suitable notification: " + notification);
                    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findSuitableNotification()");
                    return notification;
                } else if (notification.getFrequency() <= 0) {
                    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Notification already shown once [frequency = " + notification.getFrequency() + "]");
                    continue;
                }

                // only use the notification if at least its frequency in days has passed since it was last shown
                long dayDifference = dayDifference(now, previousDate);
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "dayDifference = " + dayDifference);
                if (dayDifference >= notification.getFrequency()) {
                    CyrifenLogger.log("SDK_FLOW", "Found suitable notification: " + notification);
                    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findSuitableNotification()");
                    return notification;
                } else {
                    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Notification already shown too recently [frequency = " +
                            notification.getFrequency() + ", shown " + dayDifference + " days ago]");
                }
            }
        } else {
            CyrifenLogger.log("NOTIFICATION", "User has reached the daily notification limit");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findSuitableNotification()");
            return null;
        }

        CyrifenLogger.log("SDK_FLOW", "No suitable notification found");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findSuitableNotification()");
        return null;
    }

    /**
     * @param location  The center of the search box
     * @param searchBox The size of the search box to calculate geofences within
     * @param radius    Indicates the depth of this method in recursion
     * @return The selection of at most 97 geofences within the search box
     */
    public static LocationBatch selectGeofencesWithinBox(Context ctx, StoredLocation location, Coordinates searchBox, int radius) {
        // This searches the database around the tracked location with the given box, in degrees.
        List<Geofence2> allFences = findGeofences(ctx, location, searchBox);

        // 97 selected fences plus the meta geofence and the current location geofence make 99.
        // That stays under the Play services limit of 100 active geofences per app.
        if (allFences.size() <= 97) {
            // at most 97 fences, so create a selection and return that
            return new LocationBatch(location, allFences, searchBox, radius);
        } else {
            /* There are still more than 97 geofences in the box, calculate one that's twice as small */
            Double latitude = searchBox.getLatitude() / 2;
            Double longitude = searchBox.getLongitude() / 2;

            // The box is halved on both axes, but only the latitude is checked against minBoxSize.
            // Starting from the doubled default 0.025 x 0.04 at depth 1, the next boxes are 0.0125
            // x 0.02, then 0.00625 x 0.01, then 0.003125 x 0.005 at depth 4. If that last box
            // still holds more than 97 fences, its half would be 0.0015625, which is at or below
            // 0.003. So the first 97 fences of the depth-4 box are returned, in the order
            // findGeofencesInBox gave them.
            if (latitude <= minBoxSize) {
                // we reached the min size, so return the first 97 geofences
                return new LocationBatch(location, allFences.subList(0, 97), searchBox, radius);
            } else {
                Coordinates smallerBox = new Coordinates(latitude, longitude);

                // Each recursion halves the box and adds 1 to the depth that later appears as the
                // batch radius.
                return selectGeofencesWithinBox(ctx, location, smallerBox, radius + 1);
            }
        }
    }

    /**
     * @param date1 A date as a Date object
     * @param date2 A date as a String
     * @return The day difference between the two given dates, or Integer.MIN_VALUE if date2 can't be parsed.
     * <p>eg. if given 2019-04-04 02:09:26+00 and Now 2019-04-07 02:09:26+00; the result would be 3</p>
     */
    public static long dayDifference(Date date1, String date2) {
        // Integer.MIN_VALUE is widened to long and serves as the "unparseable" result.
        long distance = Integer.MIN_VALUE;

        Date d = parseDate(date2);
        if (d != null) {
            // 1000 * 60 * 60 * 24 is 86,400,000 and fits in an int. A gap of 3 days and 23 hours
            // gives 3, and a negative gap gives 0 or less.
            distance = (date1.getTime() - d.getTime()) / (1000 * 60 * 60 * 24);
        }

        return distance;
    }
}

/*
 * Sends stored locations to each endpoint listed in the SDK settings, then purges locations that
 * all endpoints have passed or that are too old. doWork loads the settings and returns early with
 * retry, failure or success when the settings are null, the endpoints are null or the list is
 * empty. Every path through doWork calls checkRestartTracker to revive tracking that was requested
 * but is no longer running. dispatchLocations posts to each endpoint from its last dispatch time,
 * which is kept in PreferenceStore under the MD5 hex of the endpoint's lowercased URL. It then
 * deletes locations older than the slowest endpoint's time, capped at ten days behind the newest.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.common.util.CollectionUtils;

import cyrifen.entry.CyrifenSdk;
import preferences.AppPreferences;
import consent.manager.CyrifenInit;
import app.tracking.DatabaseHelper;
import app.tracking.LocationPoster;
import app.tracking.LocationPurger;
import app.tracking.LocationStore;
import app.tracking.PreferenceStore;
import app.tracking.SettingsManager;
import app.tracking.StoredLocation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DispatchWorker extends Worker {

    public final static String workerName = "DispatchWorker";

    /**
     * Ten days in milliseconds. Locations further than this behind the most recent endpoint's
     * dispatch time are purged even if a slower endpoint never received them.
     */
    public static final long retentionMillis = TimeUnit.DAYS.toMillis(10);

    /**
     * Set by doWork from the settings and read by dispatchLocations; it is null until doWork
     * assigns it.
     */
    public List<OpenLocateBasedEndpoint> endpoints;

    public DispatchWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset. If MD5 is unavailable, the input string is returned unchanged.
     */
    public static String md5Hex(String string){

        String hex = string;

        try {
            // Create MD5 Hash
            MessageDigest ms = MessageDigest.getInstance("MD5");
            ms.reset();
            ms.update(string.getBytes());
            byte[] digest = ms.digest();

            // Create hex StringBuilder sized for the digest
            int size = digest.length;
            // Each byte becomes two hex characters, so size << 1 is the final length: 16 digest
            // bytes give 32.
            StringBuilder hexStringBuffer = new StringBuilder(size << 1);

            // Convert into hex format
            for (byte b : digest) {
                // The high nibble is written first, then the low one. Masking before the shift
                // keeps negative bytes from sign-extending, so the byte 0xAB yields 'a' then 'b'.
                hexStringBuffer.append(Character.forDigit((b & 0xf0) >> 4, 16));
                hexStringBuffer.append(Character.forDigit(b & 0x0f, 16));
            }

            hex = hexStringBuffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hex;
    }

    /**
     * Returns true when tracking is running, was never requested, or was restarted. It returns
     * false only when default storage is missing or the restart still fails after initialisation.
     * doWork ignores the value.
     */
    public final boolean checkRestartTracker() {

        CyrifenLogger.log("SDK_FLOW - METHOD_START", workerName + ".checkRestartTracker()");

        if (CyrifenSdk.isTracking(getApplicationContext())) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Tracking already enabled, nothing to do");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", workerName + ".checkRestartTracker()");
            return true;
        }
        else {
            CyrifenLogger.log("WARNING", "Cyrifen is no longer tracking the location");
        }

        // The start-requested flag below is read from AppPreferences, so without default storage
        // the check cannot decide and gives up.
        if (MultiProcessStorage.getDefaultStorage(getApplicationContext()) == null) {
            CyrifenLogger.log("WARNING", "Storage not available, can't now if we should restart tracking");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", workerName + ".checkRestartTracker()");
            return false;
        }

        if (!AppPreferences.getBoolean("state.startRequested", false)) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Tracking was never started, so we shouldn't restart it");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", workerName + ".checkRestartTracker()");
            return true;
        }

        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Restarting location tracking...");

        // restartAfterReboot is tried first. An IllegalStateException is handled by running
        // initFromService and trying the restart once more; a second failure returns false.
        try {
            CyrifenSdk.restartAfterReboot(getApplicationContext());
        } catch (IllegalStateException e) {
            CyrifenLogger.log("WARNING", "Cyrifen has not yet been initialised");
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Initialising Cyrifen...");

            try {
                CyrifenSdk.initFromService(getApplicationContext());
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Restarting location tracking...");
                CyrifenSdk.restartAfterReboot(getApplicationContext());
            } catch (IllegalStateException illegalStateException) {
                CyrifenLogger.log("ERROR", illegalStateException.getMessage());
                CyrifenLogger.log("SDK_FLOW - METHOD_END", workerName + ".checkRestartTracker()");
                return false;
            }
        }

        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Tracking has been restarted");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", workerName + ".checkRestartTracker()");
        return true;
    }

    /**
     * Lowercasing before hashing makes URLs that differ only in letter case share one stored
     * dispatch time.
     */
    public final String endpointKey(OpenLocateBasedEndpoint endpoint) {
        String keyItem = md5Hex(endpoint.getUrl().toLowerCase());
        return keyItem;
    }

    public final long getLastDispatchTime(String sdkKey) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
        // Returns 0 when no time is stored under the key.
        long lastDispatchTime = preferenceStore.getLong(sdkKey, 0);
        return lastDispatchTime;
    }

    @NonNull
    @Override
    public Result doWork() {

        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", workerName + ".doWork()");
        CyrifenInit.init(getApplicationContext());

        SettingsManager.init(getApplicationContext());
        SdkSettings settings = SettingsManager.getSettings();

        // Null settings return retry, null endpoints return failure and an empty endpoint list
        // returns success, each after checkRestartTracker.
        if (settings == null) {
            CyrifenLogger.log("ERROR", "Could not get endpoints, settings are NULL");
            CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.retry()");
            checkRestartTracker();
            return Result.retry();
        }

        endpoints = settings.getEndpoints();

        if (endpoints == null) {
            CyrifenLogger.log("ERROR", "Could not parse endpoints");
            CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.failure()");
            checkRestartTracker();
            return Result.failure();
        }

        if (endpoints.size() <= 0) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "No endpoints to dispatch to");
            CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.success()");
            checkRestartTracker();
            return Result.success();
        }

        // Check if tracker needs to be restarted
        checkRestartTracker();

        return dispatchLocations();
    }

    /**
     * Takes the creation time of the list's last element as the newest time, and returns -1 for a
     * null or empty list.
     */
    public final long getLastLocationTime(List<StoredLocation> locations) {
        long lastTime = -1;
        if(locations != null && !locations.isEmpty()) {
            lastTime = locations.get(locations.size() - 1).getCreatedAt().getTime();
        }
        return lastTime;
    }

    public final Result dispatchLocations() {
        if (endpoints == null) {
            Result result = Result.failure();
            CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.failure()");
            return result;
        }
        List<Long> lastDispatchTimes;
        // The same LocationStore is given to the poster for each endpoint and is later used for
        // the final purge.
        LocationPurger locationPurger = new LocationStore(DatabaseHelper.getInstance(getApplicationContext()));
        RequestExecutor requestExecutor = new RequestExecutor();
        LocationPoster locationPoster = new LocationPoster();
        lastDispatchTimes = new ArrayList<>(endpoints.size());
        MultiProcessStorage storage = MultiProcessStorage.create(getApplicationContext(), "cyrifen_multi_process_storage");

        CyrifenLogger.log("DISPATCH", "Dispatching to " + endpoints.size() + " endpoints");

        for (OpenLocateBasedEndpoint endpoint : endpoints) {

            CyrifenLogger.log("DISPATCH", "Dispatching to " + endpoint.getUrl());

            String endpointKey = endpointKey(endpoint);

            // Exceptions are caught per endpoint, so one failing endpoint does not stop the
            // others; its stored time then stays as it was.
            try {
                long lastDispatchTime = getLastDispatchTime(endpointKey);
                List<StoredLocation> dispatchedLocations = locationPoster.postLocations(requestExecutor, endpoint, lastDispatchTime, locationPurger, storage);
                if (!CollectionUtils.isEmpty(dispatchedLocations)) {
                    long lastDispatchLoctionTime = getLastLocationTime(dispatchedLocations);
                    CyrifenLogger.log("DISPATCH", "Dispatched locations form " + lastDispatchTime + " to " + lastDispatchLoctionTime + " to " + endpoint.getUrl());
                    // The stored time moves to the newest dispatched location's creation time and
                    // becomes this endpoint's lastDispatchTime on the next run.
                    PreferenceStore.getInstance(getApplicationContext()).putLong(endpointKey, lastDispatchLoctionTime);
                    for (StoredLocation location : dispatchedLocations) {
                        CyrifenLogger.log("DISPATCH", "Dispatched [" + location.getInfo().getId() + "] [ " + location.getLocation().getLatitude() + " | " + location.getLocation().getLongitude() + " ] from " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date(location.getLocation().getTimeStampSecs() * 1000L)));
                    }
                }
                else {
                    CyrifenLogger.log("DISPATCH", "No locations dispatched to " + endpoint.getUrl());
                }
            } catch (Exception e) {
                CyrifenLogger.log("ERROR", e.getMessage());
                e.printStackTrace();
            }

            // The time is read again after the attempt, so the list holds the updated value after
            // a dispatch and the old value (possibly 0) otherwise.
            long lastDispatchTime = getLastDispatchTime(endpointKey);

            lastDispatchTimes.add(lastDispatchTime);
        }

        try {
            if (!CollectionUtils.isEmpty(lastDispatchTimes)) {
                // Example: dispatch times of 1,000,000,000 and 2,000,000,000 ms give a maximum
                // minus 864,000,000 of 1,136,000,000. That exceeds the minimum, so locations
                // before 1,136,000,000 are deleted. When all times lie within ten days of each
                // other, the minimum is used instead.
                Long minimumDispatchTime = Collections.min(lastDispatchTimes);
                Long maximumDispatchTime = Collections.max(lastDispatchTimes);
                if (minimumDispatchTime != null) {
                    long oldestTimeToPurge = maximumDispatchTime - retentionMillis;
                    if (oldestTimeToPurge > minimumDispatchTime) {
                        minimumDispatchTime = oldestTimeToPurge;
                    }
                    locationPurger.deleteLocationsBefore(minimumDispatchTime);
                }
            }
        } catch (SQLiteFullException e) {
            CyrifenLogger.log("ERROR", "Database is full, cannot purge data");
            e.printStackTrace();
        }

        // Success is returned even when individual endpoints threw, since their failures are only
        // logged.
        Result result = Result.success();
        CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.success()");
        return result;
    }
}

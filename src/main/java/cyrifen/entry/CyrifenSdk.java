/*
 * Static entry point for a location-tracking SDK, built around one shared instance that
 * initFromUser (after validating a configuration) or initFromService (from the stored
 * configuration) creates; its constructor sets up several singletons and a multi-process store.
 * Foreground start runs startTracking → requestTrackingStart → CyrifenManager.startTracking →
 * onTrackingSettingsChecked → checkSettings → SettingsManager.start → onSettingsChecked, which
 * starts geofencing, activity recognition and the location manager. After a reboot,
 * restartAfterReboot goes through checkSettingsFromBackground and onBackgroundSettingsChecked
 * instead, with no Activity involved. State is shared through the static instance, the static
 * trackingAllowed flag and the instance's callback, which receives false whenever a settings check
 * is denied.
 */
package cyrifen.entry;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.UserManager;
import ai.cyrifen.sdk.core.AdvertisingManager;
import ai.cyrifen.sdk.core.InteractionManager;
import ai.cyrifen.sdk.core.GeofenceNotificationManager;
import ai.cyrifen.sdk.core.MultiProcessStorage;
import ai.cyrifen.sdk.data.exceptions.UninitialisedException;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import callbacks.CompletionCallback;
import callbacks.ResultCallback;
import callbacks.TrackingCallback;

import sdk.settings.ConsentStatus;
import sdk.settings.PermissionGroup;

import consent.ConsentType;

import consent.AccuratConfiguration;
import consent.ConsentManagerState;

import preferences.AppPreferences;

import app.tracking.LocationManager2;
import app.tracking.SdkInitializer2;
import app.tracking.SettingsManager;
import app.tracking.UserActivityManager;

import consent.manager.ApiCredentials;
import consent.manager.CyrifenManager;
import consent.manager.CyrifenInit;

import java.util.List;

public class CyrifenSdk {

    /**
     * Prefix for the method names written in the SDK_FLOW start and end log lines.
     */
    public static final String logTag = "d";

    public static LocationsCallback pendingListener;
    /**
     * Set by requestTrackingStart and passed on to LocationManager2.start; the settings handlers
     * also call it with false when a check is denied, so it may still be null on an instance
     * created by initFromService.
     */
    public TrackingCallback callback;

    /**
     * Null until initFromUser or initFromService assigns it; isInitialised and ensureInitialised
     * test only this field.
     */
    public static CyrifenSdk instance;

    /**
     * Opened once per instance; restartAfterReboot writes its whole contents to the log.
     */
    public MultiProcessStorage storage;

    /**
     * Passed to CyrifenManager.forceAskConsents; startTracking and restartAfterReboot both set it
     * to false first.
     */
    public static boolean trackingAllowed = false;

    /**
     * The constructor only initialises the singletons with the context; it does not assign
     * instance, which the init methods do after it returns.
     */
    public CyrifenSdk(Context appContext) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                "Creating Cyrifen instance");

        // Initialise all singletons
        CyrifenInit.init(appContext);
        AdvertisingManager.init(appContext);
        SettingsManager.init(appContext);
        GeofenceNotificationManager.init(appContext);
        UserManager.init(appContext);
        InteractionManager.initialise(appContext);
        SdkInitializer2.init(appContext);
        storage = MultiProcessStorage.create(appContext, "cyrifen_multi_process_storage");

        CyrifenLogger.log("SDK_FLOW - METHOD_END",
                "Creating Cyrifen instance");
    }

    public interface LocationsCallback {
        void onLocations(List<Location> locations);
    }

    /**
     * True once either init method has created the instance, whether or not the configuration
     * later proved valid.
     */
    public static boolean isInitialised() {
        return instance != null;
    }

    /**
     * Callers catch the IllegalStateException, log it and return, so their callbacks are not
     * invoked when the SDK is uninitialised.
     */
    public static void ensureInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException("Cyrifen has not yet been initialised.");
        }
    }

    /**
     * Does nothing if already initialised; the instance is created before the stored configuration
     * is checked, so an invalid configuration still leaves isInitialised true and only skips the
     * upload.
     */
    public static void initFromService(Context appContext) {
        if (instance == null) {
            CyrifenLogger.init(appContext);
            CyrifenLogger.log("SDK_FLOW", "App was opened after boot or by service");
            instance = new CyrifenSdk(appContext);
            final boolean valid = ApiCredentials.isValid(ApiCredentials.getConfiguration());
            if (valid) {
                InteractionManager.upload(null);
            } else {
                CyrifenLogger.log("WARNING", "The configuration is invalid, initialisation failed. Cyrifen will not run.");
            }
        }
    }

    /**
     * Unlike initFromService, the instance is created only for a valid configuration; an invalid
     * one leaves instance null, so later guarded calls log an error and return.
     */
    public static void initFromUser(Context appContext, AccuratConfiguration config) {
        if (instance == null) {
            CyrifenLogger.init(appContext);
            CyrifenLogger.log("SDK_FLOW", "App was opened by user");
            final boolean valid = ApiCredentials.isValid(config);
            if (valid) {
                instance = new CyrifenSdk(appContext);
                // The package name is overwritten with the application's own before the
                // configuration is saved.
                config.setPackageName(appContext.getApplicationContext().getPackageName());
                ApiCredentials.saveConfiguration(config);
                // Runs after saveConfiguration, so CyrifenManager is initialised after the new
                // configuration has been saved.
                CyrifenManager.INSTANCE.init(appContext);

                InteractionManager.upload(null);
            } else {
                CyrifenLogger.log("WARNING", "The configuration is invalid, initialisation failed. Cyrifen will not run.");
            }
        }
    }

    /**
     * Stores the caller's callback on the instance before consent handling starts, so every later
     * denial or location result reaches the same callback.
     */
    public static void requestTrackingStart(Activity activity, TrackingCallback callback) {
        try {
            ensureInitialised();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }
        instance.callback = callback;
        // When reached through startTracking, trackingAllowed is false here.
        CyrifenManager.INSTANCE.forceAskConsents(trackingAllowed);
        try {
            // CyrifenManager reports a boolean asynchronously; the lambda forwards it together
            // with the original activity and callback.
            CyrifenManager.INSTANCE.startTracking(activity, b -> onTrackingSettingsChecked(activity, callback, b));
        } catch (UninitialisedException e) {
            CyrifenLogger.log("ERROR", "UninitialisedException: " + e.getMessage());
            // If CyrifenManager throws because it is not initialised, the caller is told tracking
            // did not start.
            callback.onResult(false);
        }
    }

    /**
     * On true this does not answer the callback itself; the answer comes later from
     * onSettingsChecked on a denial or from LocationManager2.start.
     */
    public static void onTrackingSettingsChecked(Activity activity, TrackingCallback callback, boolean allowed) {
        if (allowed) {
            instance.checkSettings(activity);
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Ignores permissionGroup and always records IN_APP_LOCATION consent; any status other than
     * ACCEPTED is stored as refusal, and completion is always reported as true.
     */
    public static void updateLocationConsent(Activity activity, PermissionGroup permissionGroup, ConsentStatus consentStatus, CompletionCallback callback) {
        CyrifenInit.init(activity);
        ConsentType consentType = ConsentType.IN_APP_LOCATION;
        final boolean isConsented = consentStatus == ConsentStatus.ACCEPTED;
        ConsentManagerState.instance.setUserConsent(consentType, isConsented);
        callback.onCompleted(true);
    }

    public static void updateConsent(Activity activity, PermissionGroup permissionGroup, ConsentStatus consentStatus, CompletionCallback callback) {
        final String TAG = logTag;
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                TAG + ".updateConsent()");

        CyrifenInit.init(activity);
        ConsentType consentType;
        // LOCATION maps to IN_APP_LOCATION; every other permission group is recorded as GDPR
        // consent.
        switch (permissionGroup) {
            case LOCATION:
                consentType = ConsentType.IN_APP_LOCATION;
                break;
            default:
                consentType = ConsentType.GDPR;
                break;
        }
        // Only ACCEPTED counts as consent, so every other status is stored as false.
        final boolean isConsented = consentStatus == ConsentStatus.ACCEPTED;
        ConsentManagerState.instance.setUserConsent(consentType, isConsented);
        callback.onCompleted(true);

        // End debugging
        CyrifenLogger.log("SDK_FLOW - METHOD_END",
                TAG + ".updateConsent()");
    }

    /**
     * Public entry for a user-driven start; it clears trackingAllowed before delegating, so each
     * call begins with the flag false.
     */
    public static void startTracking(Activity activity, TrackingCallback callback) {
        CyrifenLogger.init(activity.getApplicationContext());
        final String TAG = logTag;
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                TAG + ".startTracking()");

        trackingAllowed = false;
        requestTrackingStart(activity, callback);

        // End debugging
        CyrifenLogger.log("SDK_FLOW - METHOD_END",
                TAG + ".startTracking()");
    }

    /**
     * When uninitialised, this returns without calling the callback, so the caller gets no result
     * at all.
     */
    public static void fetchSegments(ResultCallback<String[]> callback) {
        try {
            ensureInitialised();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }
        UserManager.fetchSegments(callback);
    }

    /**
     * Re-runs CyrifenInit with the activity, then leaves the outcome to SettingsManager's
     * asynchronous callback.
     */
    public final void checkSettings(Activity activity) {
        CyrifenLogger.init(activity.getApplicationContext());

        final String TAG = logTag;
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                TAG + ".checkSettings()");

        CyrifenInit.init(activity);

        SettingsManager.start(
                b -> onSettingsChecked(activity, b)
        );

        // End debugging
        CyrifenLogger.log("SDK_FLOW - METHOD_END",
                TAG + ".checkSettings()");
    }

    /**
     * Background counterpart of onSettingsChecked: on true it starts activity recognition and the
     * location manager from a plain Context, but does not start geofence notifications.
     */
    private void onBackgroundSettingsChecked(Context appContext, boolean allowed) {
        if (allowed) {
            UserActivityManager.start(appContext);
            startLocationManagerFromBackground(appContext);
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * On true it starts geofencing, activity recognition and then the location manager, which
     * receives the stored callback.
     */
    private void onSettingsChecked(Activity activity, boolean allowed) {
        if (allowed) {
            GeofenceNotificationManager.start();
            UserActivityManager.start(activity);
            startLocationManager(activity);
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Unlike checkSettings, this neither calls CyrifenInit nor needs an Activity, which is what
     * lets restartAfterReboot use it.
     */
    public final void checkSettingsFromBackground(Context appContext) {
        CyrifenLogger.init(appContext);
        final String TAG = logTag;
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                TAG + ".checkSettingsFromBackground()");

        SettingsManager.start(
                b -> onBackgroundSettingsChecked(appContext, b)
        );

        CyrifenLogger.log("SDK_FLOW - METHOD_END",
                TAG + ".checkSettingsFromBackground()");
    }

    /**
     * Initialises the shared LocationManager2 with the context, then returns true.
     */
    public final boolean initLocationManager(Context appContext) {
        final LocationManager2 locationManager = LocationManager2.getInstance();
        locationManager.init(appContext);
        return true;
    }

    public final void startLocationManager(Activity activity) {
        CyrifenLogger.init(activity.getApplicationContext());
        final String TAG = logTag;
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                TAG + ".startLocationManager()");

        if (!initLocationManager(activity.getApplicationContext())) {
            CyrifenLogger.log("WARNING", "AccuratLocationManager could not be initialised");

            // End debugging
            CyrifenLogger.log("SDK_FLOW - METHOD_END",
                    TAG + ".startLocationManager()");
            return;
        }

        final LocationManager2 locationManager = LocationManager2.getInstance();
        // The application context is used so the location manager does not hold on to the
        // activity.
        locationManager.start(activity.getApplicationContext(), callback);

        // End debugging
        CyrifenLogger.log("SDK_FLOW - METHOD_END",
                TAG + ".startLocationManager()");
    }

    public final void startLocationManagerFromBackground(Context appContext) {
        CyrifenLogger.init(appContext);
        final String TAG = logTag;
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                TAG + ".startLocationManagerFromBackground");

        if (!initLocationManager(appContext)) {
            CyrifenLogger.log("WARNING", "AccuratLocationManager could not be initialised");

            // End debugging
            CyrifenLogger.log("SDK_FLOW - METHOD_END",
                    TAG + ".startLocationManagerFromBackground");
            return;
        }

        final LocationManager2 locationManager = LocationManager2.getInstance();
        // Same start as the foreground path, but reached with only a Context.
        locationManager.start(appContext.getApplicationContext(), callback);

        // End debugging
        CyrifenLogger.log("SDK_FLOW - METHOD_END",
                TAG + ".startLocationManagerFromBackground");
    }

    /**
     * Clears the state.startRequested preference; stopTracking calls this first, before the
     * managers are stopped.
     */
    public final void storeStopped() {
        final String TAG = logTag;
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                TAG + ".storeStopped()");

        AppPreferences.setBoolean("state.startRequested", false);

        // End debugging
        CyrifenLogger.log("SDK_FLOW - METHOD_END",
                TAG + ".storeStopped()");
    }

    /**
     * Acts only if isTracking reports true; it then clears the stored start flag and stops
     * CyrifenManager, activity recognition and the location manager, in that order.
     */
    public static void stopTracking(Context appContext) {
        CyrifenLogger.init(appContext);
        final String TAG = logTag;
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                TAG + ".stopTracking()");

        if (isTracking()) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Tracking was enabled, stopping...");

            instance.storeStopped();
            CyrifenManager.INSTANCE.stopTracking();
            UserActivityManager.stop(appContext);
            LocationManager2.getInstance().stop(appContext);
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Stopped");
        } else {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Tracking was not enabled, no need to stop");
        }

        // End debugging
        CyrifenLogger.log("SDK_FLOW - METHOD_END",
                TAG + ".stopTracking()");
    }

    /**
     * LocationManager2 throws IllegalStateException when it has not been initialised; that case is
     * logged and reported as not tracking.
     */
    public static boolean isTracking() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                logTag + ".isTrackingEnabled()");
        try {
            final boolean isTracking = LocationManager2.getInstance().isRunning();
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Cyrifen is " + (isTracking ? "" : "NOT ") + "tracking");
            CyrifenLogger.log("SDK_FLOW - METHOD_END",
                    logTag + ".isTrackingEnabled()");
            return isTracking;
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", "IllegalStateException: " + e.getMessage());
            CyrifenLogger.log("WARNING", "Could not check tracking status, LocationManager is not initialised");
            CyrifenLogger.log("SDK_FLOW - METHOD_END",
                    logTag + ".isTrackingEnabled()");
            return false;
        }
    }

    /**
     * On the uninitialised-manager exception, an existing instance initialises the location
     * manager and asks again through the no-argument isTracking, which returns false rather than
     * recursing if it still fails.
     */
    public static boolean isTracking(Context appContext) {
        CyrifenLogger.init(appContext);
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                logTag + ".isTrackingEnabled(context)");
        try {
            final boolean isTracking = LocationManager2.getInstance().isRunning();
            CyrifenLogger.log("SDK_FLOW - METHOD_END",
                    logTag + ".isTrackingEnabled(context)");
            return isTracking;
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", "IllegalStateException: " + e.getMessage());
            if (instance != null) {
                // The location manager was not set up yet, so set it up and check again
                CyrifenLogger.log("WARNING", "Cyrifen.INSTANCE != null");
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Initialising LocationManager");
                instance.initLocationManager(appContext);
                // The no-argument overload catches its own IllegalStateException, so this retry
                // happens at most once.
                final boolean isTracking = isTracking();
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Cyrifen is " + (isTracking ? "" : "NOT ") + "tracking");
                return isTracking;
            }
            CyrifenLogger.log("WARNING", "Could not check tracking status, LocationManager is not initialised");
            CyrifenLogger.log("SDK_FLOW - METHOD_END",
                    logTag + ".isTrackingEnabled()");
            return false;
        }
    }

    /**
     * Runs without UI: it initialises from the stored configuration, then restarts only if a start
     * was previously requested and CyrifenManager says no user interaction is needed. Otherwise it
     * returns after logging.
     */
    public static void restartAfterReboot(Context appContext) {
        // A reboot restart begins with trackingAllowed false, the same as startTracking.
        trackingAllowed = false;
        CyrifenLogger.init(appContext);
        final String TAG = logTag;
        CyrifenLogger.log("SDK_FLOW - METHOD_START",
                TAG + ".startAfterReboot()");

        // Builds the instance from the stored configuration when none exists; because
        // initFromService assigns instance even for an invalid configuration, the check below
        // passes whenever this returns normally.
        initFromService(appContext);

        try {
            ensureInitialised();
        } catch (IllegalStateException e) {
            CyrifenLogger.log("ERROR", e.getMessage());
            return;
        }

        // DEBUG
        CyrifenLogger.log("STORAGE", "Dumping MultiProcessStorage");
        // Debug output of every stored key and value in the multi-process store.
        CyrifenLogger.log("STORAGE - DATA", instance.storage.readContents());
        // END DEBUG

        final boolean isStartRequested = ConsentManagerState.instance.isStartRequested();
        // Without a recorded start request, tracking is never resumed after a reboot.
        if (!isStartRequested) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "No start requested");
            return;
        }
        // if we are able to restart without show any UI, do that, else do nothing
        final boolean canStartWithContext = CyrifenManager.INSTANCE.canStartWithContext(appContext);
        if (canStartWithContext) {
            // On a freshly created instance the callback is still null, so a denied background
            // check reports to no one.
            instance.checkSettingsFromBackground(appContext);
        } else {
            CyrifenLogger.log("WARNING", "Can't restart Cyrifen from background, user interaction required");
            return;
        }

        // End debugging
        CyrifenLogger.log("SDK_FLOW - METHOD_END",
                TAG + ".startAfterReboot()");
    }

}

/*
 * Obtains the device advertising ID through Google Play services and keeps a copy in memory and in
 * multi-process storage. When the ID changes, it clears stored GDPR consent and location
 * permission. init must run before load, store or clear, all of which throw IllegalStateException
 * otherwise. start drives the flow: load restores the previous value, fetchAdvertisingInfo and
 * store run on an io thread, and onFetchResult runs on the main thread to compare old and new
 * values, upload the user and report to the CompletionCallback. A failed fetch reaches
 * onFetchError first, then onFetchResult with a throwable.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import callbacks.CompletionCallback;
import consent.ConsentManagerState;
import consent.manager.CyrifenInit;
import consent.manager.ApiCredentials;
import app.tracking.ConsentManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisingManager {

    public static final String TAG = "g";
    /**
     * Collects the subscription made by each start call.
     */
    public static final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set by init, and a non-null value is all that isInitialised tests; it opens the same storage
     * name that UserManager.init uses.
     */
    public static MultiProcessStorage storage;
    /**
     * In-memory copy of the last known info: load fills it from storage, onFetchResult replaces
     * it, and clear sets it to null.
     */
    public static AdvertisingIdClient.Info advertisingInfo;

    /**
     * Guards load, store and clear; throws IllegalStateException until init has set storage.
     */
    public static void checkInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException("AdvertisingManager has not yet been initialised.");
        }
    }

    /**
     * Clears both the in-memory info and the stored copy, so load will not bring it back.
     */
    public static void clear() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clear()");
        checkInitialised();
        advertisingInfo = null;
        storage.remove("cyrifen_advertising_info").commit();
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clear()");
    }

    /**
     * Reads the ad ID from ConsentManagerState rather than from advertisingInfo, and onFetchResult
     * compares the fetched ID against this value.
     */
    public static String getAdId() {
        return ConsentManagerState.instance.getAdId();
    }

    public static boolean isLimitAdTrackingEnabled() {
        return ConsentManagerState.instance.isLimitAdTrackingEnabled();
    }

    /**
     * Returns the negation of the settings' tracking flag; onFetchResult compares this value with
     * the fetched limit flag.
     */
    public static boolean isTrackingAllowed() {
        return !ConsentManagerState.instance.getSettings().isTrackingEnabled();
    }

    /**
     * Only the first call does any work; later calls keep the existing storage even when given a
     * different Context.
     */
    public static void init(Context context) {
        if (!isInitialised()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
        }
    }

    public static boolean isInitialised() {
        return storage != null;
    }

    /**
     * Restores advertisingInfo from the JSON that store writes under "cyrifen_advertising_info"; a
     * missing or empty entry leaves it null.
     */
    public static void load() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".load()");
        checkInitialised();
        String infoString = storage.getString("cyrifen_advertising_info", "");
        if (infoString != null && !infoString.isEmpty()) {
            try {
                JSONObject infoJson = new JSONObject(infoString);
                String id = infoJson.getString("id");
                boolean isLimitAdTrackingEnabled = infoJson.getBoolean("limit_ad_tracking");

                CyrifenLogger.log("ADVERTISING", "Ad ID = " + id + ", ad tracking is " + (isLimitAdTrackingEnabled ? "" : "not ") + "limited");
                // Rebuilds an Info from the two stored fields only, so nothing else from the
                // original fetch survives a reload.
                advertisingInfo = new AdvertisingIdClient.Info(id, isLimitAdTrackingEnabled);

            } catch (JSONException e) {
                // A corrupt or incomplete entry, such as one without "limit_ad_tracking", is
                // treated the same as no entry.
                advertisingInfo = null;
                CyrifenLogger.log("JSON_ERROR", "Failed to load advertising info: " + e.getMessage());
            }
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".load()");
            return;
        }

        advertisingInfo = null;
    }

    /**
     * Lets callers pass a null callback.
     */
    public static void notifyCompleted(CompletionCallback callback, boolean result) {
        if (callback != null) {
            callback.onCompleted(result);
        }
    }

    /**
     * Subscriber for start, called on the main thread; for a successful fetch, store has already
     * run by now. The throwable branch returns without calling the callback because onFetchError
     * has already reported false for that error.
     */
    public static void onFetchResult(Context context, CompletionCallback callback, AdvertisingIdClient.Info result, Throwable throwable) throws Exception {
        if (throwable != null) {
            CyrifenLogger.log("ERROR", "Failed to get ad ID: " + throwable.getMessage());
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
            return;
        }

        if (result != null) {
            CyrifenLogger.log("SDK_FLOW", "Fetched advertising info with ad ID = " + result.getId()
                    + " and " + (result.isLimitAdTrackingEnabled() ? "" : "un") + "limited ad tracking");
        } else {
            CyrifenLogger.log("SDK_FLOW", "Fetched advertising info, but it is null");
        }

        // Both inits run before the validity check, so they happen for valid and invalid results
        // alike.
        ConsentManager.init(context);
        CyrifenInit.init(context);

        // Stop here if advertising info is invalid.
        if (!isValid(result)) {
            CyrifenLogger.log("WARNING", "Ad ID is invalid");
            // For a non-null but invalid info, such as one with limited tracking, store has
            // already written it in doOnSuccess, so clear removes that stored copy as well as the
            // in-memory one.
            clear();
            if (ApiCredentials.hasGdprConsent()) {
                ConsentManager.clearGdprConsent();
            }
            if (ApiCredentials.hasLocationPermission()) {
                ConsentManager.clearLocationPermission();
            }
            // false tells the caller that no usable ad ID is available.
            notifyCompleted(callback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
            return;
        }

        // isValid passed, so the ID is non-empty and result.isLimitAdTrackingEnabled() is false
        // here.
        String id = result.getId();
        // advertisingInfo still holds what load restored when start began. The middle test
        // therefore reduces to isTrackingAllowed() being true, and the last test compares against
        // the ID in ConsentManagerState. Any one of the three makes the fetched info replace the
        // cache and clears consent and location permission.
        if (advertisingInfo == null || isTrackingAllowed() != result.isLimitAdTrackingEnabled() || !id.equals(AdvertisingManager.getAdId())) {
            CyrifenLogger.log("SDK_FLOW", "Ad ID is new or limit tracking has changed");
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "advertisingInfo = " + AdvertisingManager.advertisingInfo);
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, AdvertisingManager.isTrackingAllowed() + (AdvertisingManager.isTrackingAllowed() == result.isLimitAdTrackingEnabled() ? " == " : " != ") + result.isLimitAdTrackingEnabled());
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, id + (!id.equals(AdvertisingManager.getAdId()) ? "!= " : " == ") + AdvertisingManager.getAdId());
            advertisingInfo = result;

            if (ApiCredentials.hasGdprConsent()) {
                ConsentManager.clearGdprConsent();
            }
            if (ApiCredentials.hasLocationPermission()) {
                ConsentManager.clearLocationPermission();
            }
        }

        // upload sends nothing when ConsentManagerState has no ad ID yet.
        UserManager.init(context);
        // The init call just above makes sure storage and a request queue exist, so loadUser's
        // initialisation check inside upload does not throw.
        UserManager.upload();
        if (advertisingInfo == null) {
            CyrifenLogger.log("ERROR", "Advertising info is NULL");
            notifyCompleted(callback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
            return;
        }

        // The callback gets true when the kept info does not limit ad tracking; the kept info is
        // the fetched one if it replaced the cache, otherwise the one load restored.
        notifyCompleted(callback, !advertisingInfo.isLimitAdTrackingEnabled());
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
    }

    /**
     * Runs from doOnError on the io thread, before onFetchResult sees the same error. Only the
     * four listed error types are logged, but every error reports false to the callback.
     */
    public static void onFetchError(CompletionCallback callback, Throwable error) throws Exception {
        if (error instanceof NullPointerException ||
                error instanceof IOException ||
                error instanceof GooglePlayServicesNotAvailableException ||
                error instanceof GooglePlayServicesRepairableException) {
            CyrifenLogger.log("ERROR", "Failed to get ad ID: " + error.getMessage());
        }
        callback.onCompleted(false);
    }

    /**
     * The Play services lookup blocks, which is why start runs it on an io scheduler. A null
     * result becomes a NullPointerException so it takes the error path. A limited-tracking result
     * is still returned and is rejected later by isValid.
     */
    public static AdvertisingIdClient.Info fetchAdvertisingInfo(Context context) throws Exception {
        CyrifenLogger.log("SDK_FLOW", "Getting adversing info");
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        if (info == null) {
            CyrifenLogger.log("ERROR", "Advertising info is null");
            throw new NullPointerException("Advertising info object received by the AdvertisingIdClient is null.");
        }

        if (info.isLimitAdTrackingEnabled()) {
            CyrifenLogger.log("WARNING", "Ad tracking is limited");
        }
        return info;
    }

    /**
     * load runs first so that advertisingInfo holds the previously stored value for the
     * comparison in onFetchResult. The fetch and store run on io, and the result is delivered on
     * the main thread.
     */
    public static void start(final Context context, final CompletionCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");
        AdvertisingManager.load();
        // observeOn(Schedulers.io()) placed before map moves fetch, doOnError and store onto an io
        // thread; doOnSuccess runs after map succeeds and before the subscriber.
        Single<AdvertisingIdClient.Info> single = Single.just(context).observeOn(Schedulers.io())
                .map(c -> fetchAdvertisingInfo(c))
                .doOnError(e -> onFetchError(callback, e))
                .doOnSuccess(info -> store(info));

        // The final observeOn delivers the (result, throwable) pair to onFetchResult on the main
        // thread; on error result is null and throwable is set.
        disposables.add(single.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((result, throwable) -> onFetchResult(context, callback, result, throwable)));
    }

    /**
     * A null info clears the cache. The "id" and "limit_ad_tracking" keys must stay the same as
     * the ones load reads.
     */
    public static void store(AdvertisingIdClient.Info info) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".store()");
        checkInitialised();
        if (info == null) {
            clear();
            CyrifenLogger.log("SDK_FLOW", "Removing advertising info from storage because it is NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".store()");
            return;
        }

        // Example: an ID of abc with tracking not limited is written as
        // {"id":"abc","limit_ad_tracking":false}.
        JSONObject json = new JSONObject();
        try {
            json.put("id", info.getId());
            json.put("limit_ad_tracking", info.isLimitAdTrackingEnabled());
            storage.putString("cyrifen_advertising_info", json.toString()).commit();
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to store advertising info: " + e.getMessage());
            e.printStackTrace();
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".store()");
    }

    /**
     * All four conditions must hold; a null info, a null or empty ID, or limited ad tracking makes
     * it invalid. For example, an Info with ID abc and limited tracking returns false.
     */
    public static boolean isValid(AdvertisingIdClient.Info info) {
        return info != null &&
                info.getId() != null &&
                !info.getId().isEmpty() &&
                !info.isLimitAdTrackingEnabled();
    }

}

/*
 * Keeps an in-memory map of consents keyed by permission group, read from ApiCredentials and saved
 * back as a JSON array of per-consent JSON strings. init must run first, because it creates the
 * storage whose presence marks the manager as initialised. The clear, load and store methods call
 * checkInitialised and throw IllegalStateException otherwise. The clear methods reload the map,
 * change the TRACKING entry and store the result, so unsaved in-memory edits are replaced by
 * stored data.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.Consent;
import ai.cyrifen.sdk.core.MultiProcessStorage;

import android.content.Context;

import consent.manager.ApiCredentials;

import java.util.HashMap;

import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;

import com.android.volley.RequestQueue;

import sdk.settings.ConsentStatus;
import sdk.settings.PermissionGroup;

public class ConsentManager {
    public static final String TAG = "d0";
    /**
     * A non-null storage is the only initialised flag that isInitialised reads.
     */
    public static MultiProcessStorage storage;
    /**
     * Volley request queue; a later init call rebuilds it if it has become null.
     */
    public static RequestQueue sharedCache;

    /**
     * Null until loadConsents first succeeds; each successful load replaces it with a new map, and
     * storeConsents skips saving while it is null.
     */
    public static HashMap<PermissionGroup, Consent> consents;

    static {
        new ConsentManager();
    }

    /**
     * Initialises the ConsentManager.
     *
     * @param context The application context.
     */
    public static void init(Context context) {
        // Calls after the first skip logger, storage and settings setup; only a missing request
        // queue is rebuilt.
        if (!ConsentManager.isInitialised()) {
            CyrifenLogger.init(context);

            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
            sharedCache = Volley.newRequestQueue(context);

            SdkInitializer2.init(context);
            SettingsManager.init(context);
        } else if (sharedCache == null) {
            sharedCache = Volley.newRequestQueue(context);
        }
    }

    /**
     * Clears the location permission data of the consents.
     */
    public static void clearLocationPermission() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearLocationPermission()");

        checkInitialised();
        loadConsents();

        // The map can still be null here if the first load failed to parse, since the catch in
        // loadConsents leaves the previous value in place.
        if (consents == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearLocationPermission()");
            return;
        }

        Consent allConsent = consents.get(PermissionGroup.TRACKING);

        if (allConsent == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearLocationPermission()");
            return;
        }

        // Depending on the settings flag, the TRACKING consent is either dropped or kept with both
        // system permission states reset to UNKNOWN and its refuse count set to zero.
        if (ApiCredentials.getSettings().removeConsentOnPermissionClear()) {
            consents.remove(PermissionGroup.TRACKING);
        } else {
            allConsent.setSystemPermissionState(ConsentStatus.UNKNOWN);
            allConsent.setSystemPermissionBackgroundState(ConsentStatus.UNKNOWN);
            allConsent.setSystemPermissionRefuseCount(0);
        }

        storeConsents();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearLocationPermission()");
    }

    /**
     * Clears all the gdpr consent data of the consents.
     */
    public static void clearGdprConsent() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearGdprConsent()");

        checkInitialised();
        loadConsents();

        if (consents == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearGdprConsent()");
            return;
        }

        Consent allConsent = consents.get(PermissionGroup.TRACKING);

        if (allConsent == null) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearGdprConsent()");
            return;
        }

        // Unlike clearLocationPermission, the TRACKING entry is removed whatever the settings say.
        consents.remove(PermissionGroup.TRACKING);

        storeConsents();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearGdprConsent()");
    }

    /**
     * Loads the stored consents into the consents map.
     */
    public static void loadConsents() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadConsents()");

        checkInitialised();

        String json = ApiCredentials.getStoredConsents();

        // Null or empty stored JSON yields an empty map rather than null.
        if (json == null || json.isEmpty()) {
            CyrifenLogger.log("SDK_FLOW", "No consents in storage");
            consents = new HashMap<>();
            return;
        }

        try {
            JSONArray consentsArr = new JSONArray(json);

            CyrifenLogger.log("SDK_FLOW", "Creating new HashMap for consents");
            // The map is replaced only after the array parses; a JSONException thrown later, from
            // getString, leaves a partly filled map.
            consents = new HashMap<>();

            for (int i = 0; i < consentsArr.length(); i++) {
                String consentJson = consentsArr.getString(i);
                Consent consent = Consent.fromJson(consentJson);

                // Entries that fail to parse as a Consent are skipped, and a later consent of the
                // same type overwrites an earlier one.
                if (consent != null) {
                    consents.put(consent.getConsentType(), consent);
                }
            }

            CyrifenLogger.log("SDK_FLOW", "Loaded " + consents.size() + " consents");
            CyrifenLogger.log("STORAGE - DATA", "Consents: " + json);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to load consents: " + e.getMessage());
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadConsents()");
    }

    /**
     * This method converts the consents to a JSON array string.
     *
     * @param consents the consents
     * @return the JSON array string
     */
    public static String serializeConsents(HashMap<PermissionGroup, Consent> consents) {
        // A null map serialises to "", which loadConsents reads back as no consents.
        if(consents == null) {
            return "";
        }

        JSONArray consentsArr = new JSONArray();

        for(Consent consent : consents.values()) {
            // Each consent is stored as a JSON string element, matching getString in
            // loadConsents.
            consentsArr.put(consent.getJson().toString());
        }

        return consentsArr.toString();
    }

    /**
     * This method stores the consents.
     */
    public static void storeConsents() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeConsents()");

        checkInitialised();

        // A null map means nothing was loaded, so the stored consents are left as they are rather
        // than cleared.
        if (consents == null) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Nothing to store");
            return;
        }

        ApiCredentials.storeConsents(serializeConsents(consents));

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeConsents()");
    }

    /**
     * Checks if the ConsentManager is initialised, throwing an IllegalStateException if not.
     */
    public static void checkInitialised() {
        final boolean initialised = ConsentManager.isInitialised();
        if (!initialised) {
            throw new IllegalStateException("ConsentManager has not yet been initialised.");
        }
    }

    public static boolean isInitialised() {
        return storage != null;
    }
}

package app.tracking;

import static ai.cyrifen.sdk.core.CyrifenLogger.log;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.Geofence2;
import ai.cyrifen.sdk.core.MultiProcessStorage;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GeofenceStore {

    public static final String logTag = "j0";
    public static LocationStore database;
    public static MultiProcessStorage storage;
    public static List<Geofence2> monitoredGeofences;

    public static boolean clearServerGeofences() {
        log("SDK_FLOW - METHOD_START", logTag + ".clearServerGeofences()");
        checkInitialised();

        try {
            log("SDK_FLOW", "Clearing old geofences from the database");
            long purgedLocations = database.purgeLocations();
            log("DATABASE", "Removed " + purgedLocations + " old geofences from the database");
            log("SDK_FLOW - METHOD_END", logTag + ".clearServerGeofences()");
            return true;

        } catch (Exception e) {
            log("ERROR", "Could not clear geofences from the database: " + e.getMessage());
            log("SDK_FLOW - METHOD_END", logTag + ".clearServerGeofences()");
            return false;
        }
    }

    public static boolean addServerGeofences(List<Geofence2> geofences) {
        try {
            log("SDK_FLOW", "Storing server geofences in the database");
            database.saveLocations(geofences);
            log("DATABASE", "Stored " + geofences.size() + " geofences from the server in the database");
            return true;

        } catch (Exception e) {
            log("ERROR", "Could not add " + geofences.size() + " server geofences to database: " + e.getMessage());
            return false;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Server Geofences ">

    public static void logGeofenceCount() {
        checkInitialised();

        try {
            long count = database.getLocationCount();
            log("DATABASE", "Database contains " + count + " geofences");
        } catch (Exception e) {
            log("ERROR", "Could not get stored geofence count");
        }
    }

    public static List<Geofence2> getStoredGeofences() {
        log("SDK_FLOW - METHOD_START", logTag + ".getGeofence()");
        checkInitialised();

        try {
            List<Geofence2> locations = database.getAllLocations();
            log("DATABASE", "Retrieved " + locations.size() + " geofences from the database");
            log("SDK_FLOW - METHOD_END", logTag + ".getGeofence()");
            return locations;

        } catch (Exception e) {
            log("ERROR", "Could not get geofences from the database: " + e.getMessage());
            log("SDK_FLOW - METHOD_END", logTag + ".getGeofence()");
            return null;
        }
    }

    public static long getStoredGeofenceCount() {
        try {
            return database.getLocationCount();
        } catch (Exception e) {
            log("ERROR", "Could not get stored geofence count");
            return -1;
        }
    }

    public static List<Geofence2> getGeofencesInSearchBox(Range2D searchBox) {
        log("SDK_FLOW - METHOD_START", logTag + ".getGeofencesInSearchBox()");
        checkInitialised();

        try {
            List<Geofence2> locations = database.getFilteredLocations(searchBox);
            log("DATABASE", "Retrieved " + locations.size() + " geofences from the database for search box " + searchBox.toString());
            log("SDK_FLOW - METHOD_END", logTag + ".getGeofencesInSearchBox()");
            return locations;

        } catch (Exception e) {
            log("ERROR", "Could not get geofences from the database: " + e.getMessage());
            log("SDK_FLOW - METHOD_END", logTag + ".getGeofencesInSearchBox()");
            return null;
        }
    }

    public static void storeServerGeofences(List<Geofence2> geofences) {
        log("SDK_FLOW - METHOD_START", logTag + ".storeServerGeofences()");
        checkInitialised();

        if (geofences == null || geofences.isEmpty()) {
            log("WARNING", "No geofences received to store, keeping old geofences");
            log("SDK_FLOW - METHOD_END", logTag + ".storeServerGeofences()");
            return;
        }

        if (!clearServerGeofences()) {
            log("SDK_FLOW - METHOD_END", logTag + ".storeServerGeofences()");
            return;
        }

        if (!addServerGeofences(geofences)) {
            log("SDK_FLOW - METHOD_END", logTag + ".storeServerGeofences()");
            return;
        }

        logGeofenceCount();
        log("SDK_FLOW - METHOD_END", logTag + ".storeServerGeofences()");
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Meta Geofence">

    public static Geofence2 getMetaGeofence() {
        log("SDK_FLOW - METHOD_START", logTag + ".getMetaGeofence()");
        try {
            log("SDK_FLOW - METHOD_END", logTag + ".getMetaGeofence()");
            return Geofence2.fromJson(storage.getString("cyrifen_custom_meta_geofence", null));
        } catch (JSONException e) {
            log("JSON_ERROR", "Failed to load meta geofence from storage: " + e.getMessage());
            log("SDK_FLOW - METHOD_END", logTag + ".getMetaGeofence()");
            return null;
        }
    }

    public static void storeMetaGeofence(Geofence2 metaGeofence) {
        log("SDK_FLOW - METHOD_START", logTag + ".storeMetaGeofence()");
        if (metaGeofence == null) {
            log("WARNING", "Meta geofence is null, removing it from storage");
            storage.remove("cyrifen_custom_meta_geofence").commit();
        } else {
            storage.putString("cyrifen_custom_meta_geofence", metaGeofence.toString()).commit();
            log("SDK_FLOW", "Stored meta geofence:  " + metaGeofence.describe());
        }
        log("SDK_FLOW - METHOD_END", logTag + ".storeMetaGeofence()");
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Monitored Geofences">

    public static void storeMonitoredGeofences(List<Geofence2> geofences) {
        log("SDK_FLOW - METHOD_START", logTag + ".storeMonitoredGeofences()");
        checkInitialised();

        if (geofences == null) {
            log("WARNING", "No geofences received to store, keeping old geofences");
            log("SDK_FLOW - METHOD_END", logTag + ".storeMonitoredGeofences()");
            return;
        }

        List<String> json = new ArrayList<>(geofences.size());
        for (Geofence2 geofence : geofences) {
            json.add(geofence.toString());
        }

        storage.putString("cyrifen_custom_monitored_geofences", JsonUtils.toJsonStringArray(json).toString()).commit();
        monitoredGeofences = null;
        log("STORAGE", "Stored " + geofences.size() + " monitored geofences");
        log("SDK_FLOW - METHOD_END", logTag + ".storeMonitoredGeofences()");
    }

    public static List<Geofence2> getMonitoredGeofences() {
        log("SDK_FLOW - METHOD_START", logTag + ".getMonitoredGeofences()");
        checkInitialised();

        if (monitoredGeofences == null) {
            loadMonitoredGeofences();
        }

        log("SDK_FLOW - METHOD_END", logTag + ".getMonitoredGeofences()");
        return monitoredGeofences;
    }

    public static void loadMonitoredGeofences() {
        log("SDK_FLOW - METHOD_START", logTag + ".loadMonitoredGeofences()");
        String stringJson = storage.getString("cyrifen_custom_monitored_geofences", null);

        if (TextUtils.isEmpty(stringJson)) {
            log("WARNING", "No monitored geofences in storage");
            log("SDK_FLOW - METHOD_END", logTag + ".loadMonitoredGeofences()");
            monitoredGeofences = null;
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(stringJson);

            List<Geofence2> geofences = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                Geofence2 geofence = Geofence2.fromJson(jsonArray.getString(i));
                geofences.add(geofence);
            }

            log("STORAGE", "Loaded " + geofences.size() + " monitored geofences from storage");

            monitoredGeofences = geofences;
        } catch (JSONException e) {
            log("JSON_ERROR", e.getMessage());
        }

        log("SDK_FLOW - METHOD_END", logTag + ".loadMonitoredGeofences()");
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Inner workings">

    public static void init(Context context) {
        if (!isInitialised()) {
            CyrifenLogger.init(context);
            log("SDK_FLOW", "Initialising " + logTag);

            GeofenceStore.database = new LocationStore(DatabaseHelper.getInstance(context));
            GeofenceStore.storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
        }
    }

    public static boolean isInitialised() {
        return database != null && storage != null;
    }

    public static void checkInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException(logTag + " has not yet been initialised.");
        }
    }

    // </editor-fold>

}

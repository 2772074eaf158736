package app.tracking;

import static ai.cyrifen.sdk.core.CyrifenLogger.log;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.Geofence2;
import ai.cyrifen.sdk.core.MultiProcessStorage;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Pair;

import callbacks.CompletionCallback;

import java.util.ArrayList;
import java.util.List;

public class GeofenceSelector {
    public static final String logTag = "i0";
    public static MultiProcessStorage storage;

    private static final int MAX_MONITORED_GEOFENCES = 100;
    private static final double MINIMUM_SEARCH_BOX_EDGE = 250.0;

    public static void update(Location location, CompletionCallback completionCallback) {
        checkInitialised();

        log("SDK_FLOW - METHOD_START", logTag + ".update()");

        try {
            new SelectionTask().execute(new Pair<>(location, completionCallback));
        } catch (Exception e) {
            log("ERROR", "Failed to start CalculateSelectionTask: " + e.getMessage());
        }

        log("SDK_FLOW - METHOD_END", logTag + ".update()");
    }

    /**
     * Selects the geofences to monitor around a location and stores them together with their meta geofence.
     */
    public static class SelectionTask extends AsyncTask<Pair<Location, CompletionCallback>, Void, Void> {

        public static final String logTag = SelectionTask.class.getSimpleName();

        @SafeVarargs
        @Override
        public final Void doInBackground(Pair<Location, CompletionCallback>... pairs) {
            log("SDK_FLOW - METHOD_START", logTag + ".doInBackground()");

            if (pairs == null || pairs.length == 0 || pairs[pairs.length - 1].first == null) {
                log("WARNING", "Can't calculate geofence selection without location");
                log("SDK_FLOW - METHOD_END", logTag + ".doInBackground()");
                return null;
            }

            Location location = pairs[pairs.length - 1].first;
            long start = System.currentTimeMillis();
            Geofence2 metaGeofence = null;
            int iterations = 0;

            long storedGeofenceCount = GeofenceStore.getStoredGeofenceCount();
            List<Geofence2> selection;

            if (storedGeofenceCount < 0) {
                log("ERROR", "Could not count the stored geofences, keeping the old selection");
            } else if (storedGeofenceCount == 0) {
                log("SDK_FLOW", "No geofences in storage, selecting none");
                GeofenceStore.storeMetaGeofence(null);
                GeofenceStore.storeMonitoredGeofences(null);
            } else if (storedGeofenceCount <= MAX_MONITORED_GEOFENCES) {
                log("SDK_FLOW", "A small amount of geofences in storage, selecting all");
                selection = GeofenceStore.getStoredGeofences();
                metaGeofence = metaGeofenceOf(selection);
                GeofenceStore.storeMetaGeofence(metaGeofence);
                GeofenceStore.storeMonitoredGeofences(selection);
            } else {
                log("SDK_FLOW", "Too much geofences in storage, calculating selection");
                Pair<List<Geofence2>, Integer> calculatedSelection = selectGeofences(location);
                selection = calculatedSelection.first;
                storedGeofenceCount = selection.size();
                iterations = calculatedSelection.second;
                metaGeofence = metaGeofenceOf(selection);
                GeofenceStore.storeMetaGeofence(metaGeofence);
                GeofenceStore.storeMonitoredGeofences(selection);
            }

            long end = System.currentTimeMillis();
            log("GEOFENCE", "Calculated selection with " + storedGeofenceCount + " geofences in " +
                ((end - start) / 1000) + "ms and " + iterations + " iterations" +
                ((metaGeofence == null) ? "" : (" inside meta geofence " + metaGeofence.describe())));

            CompletionCallback completionCallback = pairs[pairs.length - 1].second;
            if (completionCallback != null) {
                completionCallback.onCompleted(storedGeofenceCount >= 0);
            }

            log("SDK_FLOW - METHOD_END", logTag + ".doInBackground()");
            return null;
        }
    }

    /**
     * This method selects the closest {@link #MAX_MONITORED_GEOFENCES} geofences around the given location and returns
     * how many iterations it needed to do so.
     */
    public static Pair<List<Geofence2>, Integer> selectClosestGeofences(Location location) {
        log("SDK_FLOW - METHOD_START", logTag + ".selectClosestGeofences()");

        Range2D searchBox = searchBoxAround(location);
        log(CyrifenLogger.LOG_TAG, "Iteration 1, searchBox " + searchBox);
        List<Geofence2> selection = GeofenceStore.getGeofencesInSearchBox(searchBox);
        log(CyrifenLogger.LOG_TAG, "Selected " + ((selection == null) ? 0 : selection.size()) + " geofences");
        int i = 1;

        while (selection != null && selection.size() > MAX_MONITORED_GEOFENCES) {
            i++;
            searchBox.shrinkByQuarter();
            log(CyrifenLogger.LOG_TAG, "Iteration " + i + ", searchBox " + searchBox);

            if (searchBox.fitsWithin(MINIMUM_SEARCH_BOX_EDGE, MINIMUM_SEARCH_BOX_EDGE)) {
                log(CyrifenLogger.LOG_TAG, "Search box has become to small");
                selection = selection.subList(0, MAX_MONITORED_GEOFENCES);
                log(CyrifenLogger.LOG_TAG, "Selected " + selection.size() + " geofences");
                break;
            }

            selection = GeofenceStore.getGeofencesInSearchBox(searchBox);
            log(CyrifenLogger.LOG_TAG, "Selected " + ((selection == null) ? 0 : selection.size()) + " geofences");
        }

        log("SDK_FLOW - METHOD_END", logTag + ".selectClosestGeofences()");
        return new Pair<>((selection == null) ? new ArrayList<>() : selection, i);
    }

    /**
     * This method creates a Range2D (box) around a {@link Location}, centered on the {@link Location#getLatitude()}
     * and {@link Location#getLongitude()}.
     */
    public static Range2D searchBoxAround(Location location) {
        if (location == null) {
            return null;
        }

        double radius = 2000; //meters
        double latitude = location.getLatitude();

        double meridian_conversion = 2.5037148388342877e-05 * 360.0;
        double latitude_radius = Math.abs(Math.cos(Math.toRadians(latitude))) * 6378137 * 2 * Math.PI;
        double parallel_conversion = radius / latitude_radius * 360.0;

        return new Range2D(location.getLatitude() - meridian_conversion,
                           location.getLatitude() + meridian_conversion,
                           location.getLongitude() - parallel_conversion / 2.0,
                           location.getLongitude() + parallel_conversion / 2.0);
    }

    /**
     * This method will return the meta geofence of the given list of geofences or null if the given
     * list is null or empty.
     */
    public static Geofence2 metaGeofenceOf(List<Geofence2> geofences) {
        return calculateMetaGeofence(geofences);
    }

    public static Geofence2 calculateMetaGeofence(List<Geofence2> geofences) {
        log("SDK_FLOW - METHOD_START", logTag + ".calculateMetaGeofence()");

        if (geofences != null && !geofences.isEmpty()) {
            Geofence2 firstGeofence = geofences.get(0);
            double minLat = firstGeofence.getLatitude();
            double maxLat = firstGeofence.getLatitude();
            double minLon = firstGeofence.getLongitude();
            double maxLon = firstGeofence.getLongitude();

            for (int i = 1; i < geofences.size(); i++) {
                Geofence2 geofence = geofences.get(i);
                double geofenceLat = geofence.getLatitude();
                if (geofenceLat < minLat) {
                    minLat = geofenceLat;
                } else if (geofenceLat > maxLat) {
                    maxLat = geofenceLat;
                }

                double geofenceLon = geofence.getLongitude();
                if (geofenceLon < minLon) {
                    minLon = geofenceLon;
                } else if (geofenceLon > maxLon) {
                    maxLon = geofenceLon;
                }
            }

            // center of meta geofence is the center of the bounding box
            double centerLat = (maxLat + minLat) / 2;
            double centerLon = (maxLon + minLon) / 2;

            // Pythagorean theorem
            double distanceToLon = DistanceCalculator.haversineDistance(centerLon, centerLat, minLon, centerLat); //meters
            double distanceToLat = DistanceCalculator.haversineDistance(centerLon, centerLat, centerLon, minLat);
            double radius = Math.sqrt(Math.pow(distanceToLon, 2) + Math.pow(distanceToLat, 2));

            Geofence2 metaGeofence = new Geofence2("meta_geofence", centerLat, centerLon, null, null, (int) radius);
            log("GEOFENCE", "Calculated new meta geofence: " + metaGeofence.describe());
            log("SDK_FLOW - METHOD_END", logTag + ".calculateMetaGeofence()");
            return metaGeofence;
        } else {
            return null;
        }
    }

    public static Pair<List<Geofence2>, Integer> selectGeofences(Location location) {
        return selectClosestGeofences(location);
    }

    public static void init(Context context) {
        if (!isInitialised()) {
            CyrifenLogger.init(context);
            log("SDK_FLOW", "Initialising " + logTag);

            GeofenceStore.init(context);

            GeofenceSelector.storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
        }
    }

    public static boolean isInitialised() {
        return storage != null;
    }

    public static void checkInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException(logTag + " has not yet been initialised.");
        }
    }
}

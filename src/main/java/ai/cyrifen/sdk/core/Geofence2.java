/*
 * Holds one geofence as received from the API through Gson and converts it to and from a local
 * JSON form. containsLocation treats the fence as a circle around latitude and longitude, compares
 * the haversine distance with radius, and logs each check. Within this class the polygon is only
 * stored and serialized. getNidList splits the pipe-separated nids text into numbers. fromJson
 * reads exactly the keys getJson writes, so the two must change together.
 */
package ai.cyrifen.sdk.core;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import app.tracking.DistanceCalculator;
import app.tracking.JsonProvider;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geofence as named by the API (Gson keys lat, lng, nids, polygon, radius). Its local JSON form
 * uses "CyrifenGeofence.*" keys, shared by getJson and fromJson.
 */
public class Geofence2 implements JsonProvider {

    //region Static fields

    public static final String TAG = "b";

    //endregion

    //region Instance fields

    @SerializedName("id")
    private String geofenceId;

    //region API fields

    @SerializedName("lat")
    private Double latitude;

    @SerializedName("lng")
    private Double longitude;

    @SerializedName("nids")
    private String nids;

    @SerializedName("polygon")
    private Double[][] polygon;

    /**
     * A primitive, so it is 0 when the API or the stored JSON leaves it out.
     */
    @SerializedName("radius")
    private int radius;

    //endregion

    //region Other fields

    public transient Date createdAt;

    //endregion

    //endregion

    //region Constructors

    public Geofence2() { }

    /**
     * Stores the polygon array as given. createdAt stays null until setCreatedAt is called.
     */
    public Geofence2(String geofenceId, Double latitude, Double longitude, String nids, Double[][] polygon, int radius) {
        this.geofenceId = geofenceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.nids = nids;
        this.polygon = polygon;
        this.radius = radius;
    }

    //endregion

    //region Getters

    public String getId() {
        return geofenceId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getNids() {
        return nids;
    }

    public int getRadius() {
        return radius;
    }

    //endregion

    //region Setters

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    //endregion

    //region Utility

    public boolean containsLocation(Location location) {
        // Latitude and longitude are unboxed here, so both must be non-null, and location must be
        // non-null too.
        double distance = DistanceCalculator.haversineDistance(this.longitude, this.latitude, location.getLongitude(), location.getLatitude());
        // The boundary counts as inside: a distance exactly equal to radius matches.
        boolean contains = distance <= this.radius;
        // The check is logged whether or not it matches, but log drops it unless logging is
        // enabled.
        CyrifenLogger.log(CyrifenLogger.TAG_GEOFENCE, "Checking if geofence " + geofenceId + " [ " + this.latitude + " | " + this.longitude + " ; r = " + this.radius + "] contains location [ " + location.getLatitude() + " | " + location.getLongitude() + " ] => " + (contains ? "YES" : "NO") + " (distance = " + distance + " )");
        return contains;
    }

    @Override
    public String toString() {
        // Yields the local JSON text, so it includes createdAt and uses the "CyrifenGeofence.*"
        // keys rather than the API names.
        return getJson().toString();
    }

    public String describe() {
        return "[ " + latitude + ", " + longitude + " , r = " + radius + "m]";
    }

    public Long[] getNidList() {
        // Null or empty nids gives an empty array, never null.
        if (TextUtils.isEmpty(nids)) {
            return new Long[]{};
        }
        // The pipe is escaped because split takes a regex. split also drops trailing empty pieces,
        // so "12|" gives only "12".
        String[] stringList = nids.split("\\|");
        ArrayList<Long> longs = new ArrayList<>();
        // Pieces that do not parse are skipped, so "12|x|34" yields [12, 34].
        for (String nid : stringList) {
            try {
                longs.add(Long.parseLong(nid));
            } catch (NumberFormatException e) {
                // Do nothing.
            }
        }
        return longs.toArray(new Long[]{});
    }

    /**
     * Keys must match fromJson. org.json drops a key put with a null value, so a null latitude,
     * polygon or createdAt leaves the key out. createdAt is stored as epoch milliseconds.
     */
    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("CyrifenGeofence.id", geofenceId);
            json.put("CyrifenGeofence.latitude", latitude);
            json.put("CyrifenGeofence.longitude", longitude);
            json.put("CyrifenGeofence.nids", nids);
            json.put("CyrifenGeofence.polygon", polygonToJson(polygon));
            json.put("CyrifenGeofence.radius", radius);
            json.put("CyrifenGeofence.createdAt", createdAt == null ? null : createdAt.getTime());
        } catch (JSONException je) {
            CyrifenLogger.log(CyrifenLogger.TAG_JSON_ERROR, TAG + ".getJson(): " + je.getMessage());
            je.printStackTrace();
        }
        return json;
    }

    //endregion

    //region Static utility

    @Nullable
    public static Geofence2 fromJson(String json) throws JSONException {
        // Null or empty text gives null. Malformed JSON throws JSONException to the caller.
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject data = new JSONObject(json);
        Geofence2 geofence = new Geofence2();
        // Each field is read only when its key is present. Otherwise it keeps the no-arg
        // constructor's default, which is null, or 0 for radius.
        geofence.geofenceId = data.has("CyrifenGeofence.id") ? data.getString("CyrifenGeofence.id") : geofence.geofenceId;
        geofence.latitude = data.has("CyrifenGeofence.latitude") ? Double.valueOf(data.getDouble("CyrifenGeofence.latitude")) : geofence.latitude;
        geofence.longitude = data.has("CyrifenGeofence.longitude") ? Double.valueOf(data.getDouble("CyrifenGeofence.longitude")) : geofence.longitude;
        geofence.nids = data.has("CyrifenGeofence.nids") ? data.getString("CyrifenGeofence.nids") : geofence.nids;
        // parsePolygon returns null on bad data, and that null then becomes the field's value.
        geofence.polygon = data.has("CyrifenGeofence.polygon") ? parsePolygon(data.getJSONArray("CyrifenGeofence.polygon")) : geofence.polygon;
        geofence.radius = data.has("CyrifenGeofence.radius") ? data.getInt("CyrifenGeofence.radius") : geofence.radius;
        // createdAt also accepts an explicit JSON null. The stored number is epoch milliseconds.
        geofence.createdAt = (data.has("CyrifenGeofence.createdAt") && !data.isNull("CyrifenGeofence.createdAt")) ? new Date(data.getLong("CyrifenGeofence.createdAt")) : geofence.createdAt;
        return geofence;
    }

    /**
     * Returns null for a null or empty array, an empty first row, or any JSON error such as a row
     * that is not an array. The column count comes from the first row, so
     * [[1.0,2.0],[3.0,4.0],[5.0,6.0]] becomes a 3×2 array.
     */
    public static Double[][] parsePolygon(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        int n1 = jsonArray.length();
        if (n1 == 0) {
            return null;
        }

        try {
            JSONArray inArray = jsonArray.getJSONArray(0);
            if (inArray == null) {
                return null;
            }
            int n2 = inArray.length();
            if (n2 == 0) {
                return null;
            }

            Double[][] polygon = new Double[n1][n2];
            JSONArray innerArray;
            for (int row = 0; row < n1; row += 1) {
                innerArray = jsonArray.getJSONArray(row);
                // An empty row stays all null instead of failing the whole parse.
                if (innerArray == null || innerArray.length() == 0) {
                    continue;
                }
                for (int col = 0; col < innerArray.length(); col += 1) {
                    // JSON null cells stay null in the Double array.
                    if (!innerArray.isNull(col)) {
                        polygon[row][col] = innerArray.getDouble(col);
                    }
                }
            }

            return polygon;
        } catch (JSONException je) {
            CyrifenLogger.log(CyrifenLogger.TAG_JSON_ERROR, TAG + ".fromJson(): " + je.getMessage());
            return null;
        }
    }

    /**
     * Null in gives null out, so getJson then leaves the polygon key out. Each row is written with
     * its own length.
     */
    public static JSONArray polygonToJson(Double[][] polygon) {
        if (polygon == null) {
            return null;
        }
        JSONArray outArray = new JSONArray();
        JSONArray inArray;
        for (int out = 0; out < polygon.length; out += 1) {
            inArray = new JSONArray();
            for (int in = 0; in < polygon[out].length; in += 1) {
                inArray.put(polygon[out][in]);
            }
            outArray.put(inArray);
        }
        return outArray;
    }

    //endregion
}

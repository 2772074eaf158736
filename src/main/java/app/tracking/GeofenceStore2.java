/*
 * Stores geofences in a SQLite table named geofence. Each row holds the geofence serialized as
 * Gson JSON in a blob, a bounding box in the rtree_* columns, the server id, and a creation
 * timestamp. Writes go through replaceAll. Readers use a query, then pass the cursor to readAll or
 * fromCursor, which turn blobs back into Geofence2 objects and close the cursor. Most methods are
 * static synchronized on the class, so they run one at a time.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.Geofence2;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class GeofenceStore2
{

    /**
     * Despite its name, this does not clear the table. For each non-null geofence it deletes rows
     * with the same server id and then inserts the new one. A null db or an empty list does
     * nothing. All the work runs in one transaction. If an exception escapes before
     * setTransactionSuccessful, endTransaction in the finally block rolls back every insert and
     * delete.
     */
    public synchronized static void replaceAll(final SQLiteDatabase db, List<Geofence2> geofences)
    {
        if (db != null && !CollectionUtils.isEmpty(geofences)) {
            final String       insertSql = "INSERT INTO `" + 
                    "geofence"
                    + "` (`rtree_min_lat`, `rtree_max_lat`, `rtree_min_lng`, `rtree_max_lng`, `geofence_blob`, `server_id`) VALUES (?, ?, ?, ?, ?, ?)";
            try (SQLiteStatement statement = db.compileStatement(insertSql)) {

                Gson gson = new Gson();
                db.beginTransaction();

                for (Geofence2 geofence : geofences) {
                    if (geofence == null) {
                        continue;
                    }
                    // Replace any stored geofence with the same server id
                    db.delete(
                            "geofence",
                            "server_id=?",
                            new String[]{
                                    geofence.getId()
                            }
                    );
                    // One compiled statement is reused for every geofence, so the previous row's
                    // bindings are cleared before the new ones are bound.
                    statement.clearBindings();
                    // The min and max columns get the same value, so the stored box is a single
                    // point at the geofence centre. Bounds queries therefore test only the centre,
                    // not the geofence's extent.
                    statement.bindDouble(1, geofence.getLatitude());
                    statement.bindDouble(2, geofence.getLatitude());
                    statement.bindDouble(3, geofence.getLongitude());
                    statement.bindDouble(4, geofence.getLongitude());
                    String geofenceJsonString = gson.toJson(geofence);
                    // The JSON is encoded with the platform default charset. fromCursor decodes
                    // with the same default, and the two must match for the JSON to read back.
                    statement.bindBlob(5, geofenceJsonString.getBytes());

                    statement.bindString(6, geofence.getId());
                    statement.executeInsert();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns 0 for a null db. Otherwise it returns the row count of the geofence table.
     */
    public synchronized static long count(SQLiteDatabase db)
    {
        if (db == null) {
            return 0L;
        }
        return DatabaseUtils.queryNumEntries(db, "geofence");
    }

    /**
     * created_at is filled by SQLite's current_timestamp default, and nothing in this class writes
     * it. server_id has no unique constraint; one row per id holds only because replaceAll deletes
     * before it inserts.
     */
    public static void createTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS `geofence` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `rtree_min_lat` DOUBLE, `rtree_max_lat` DOUBLE, `rtree_min_lng` DOUBLE, `rtree_max_lng` DOUBLE, `geofence_blob` BLOB NOT NULL, `created_at` datetime DEFAULT current_timestamp, `server_id` TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `created_at_index` "
                + " ON `geofence` (`created_at` ASC);");
    }

    public static void dropTable(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS geofence");
    }

    /**
     * Returns the first matching row only, or null for a null db or when no row matches. The
     * projection leaves out created_at, so the returned geofence has no creation date set.
     */
    public synchronized static Geofence2 getByServerId(SQLiteDatabase db, String serverId)
    {
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"geofence_blob", "server_id"};
            String selection = "server_id=?";
            String[] selectionArgs = new String[]{serverId};
            cursor = db.query("geofence", projection, selection, selectionArgs, null, null, null);
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                return fromCursor(cursor, new Gson());
            }
            return null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * The projection has no created_at column, so none of the returned geofences get a creation
     * date.
     */
    public synchronized static List<Geofence2> getAll(SQLiteDatabase db)
    {

        String[] projection = new String[]{"_id", "geofence_blob"};
        Cursor cursor = db.query("geofence", projection, null, null, null, null, null);

        return readAll(cursor);
    }

    /**
     * A row matches when its stored point lies inside the centre plus or minus range on each axis.
     * For example, a latitude of 10.0 with a range latitude of 0.5 gives bounds 9.5 to 10.5, so a
     * geofence stored at 10.2 matches. The comparisons are sent as string arguments.
     */
    public synchronized static List<Geofence2> getNearby(SQLiteDatabase db, StoredLocation location, Coordinates range)
    {
        Double locationMinLatD = location.getLocation().getLatitude() - range.getLatitude();
        Double locationMaxLatD = location.getLocation().getLatitude() + range.getLatitude();
        Double locationMinLngD = location.getLocation().getLongitude() - range.getLongitude();
        Double locationMaxLngD = location.getLocation().getLongitude() + range.getLongitude();
        String selection = "rtree_min_lat>=? AND rtree_max_lat<=? AND rtree_min_lng>=? AND rtree_max_lng<=?";
        String[] selectionArgs = new String[]{String.valueOf(locationMinLatD), String.valueOf(locationMaxLatD), String.valueOf(locationMinLngD), String.valueOf(locationMaxLngD)};
        Cursor cursor = db.query("geofence", new String[]{
                "*"
        }, selection, selectionArgs, null, null, null);

        return readAll(cursor);
    }

    /**
     * X bounds are compared with the latitude columns and Y bounds with the longitude columns.
     */
    public synchronized static List<Geofence2> getInBounds(SQLiteDatabase db, Range2D bounds)
    {
        String selection = "rtree_min_lat>=? AND rtree_max_lat<=? AND rtree_min_lng>=? AND rtree_max_lng<=?";
        String[] selectionArgs = new String[]{String.valueOf(bounds.getXMin()), String.valueOf(bounds.getXMax()), String.valueOf(bounds.getYMin()), String.valueOf(bounds.getYMax())};
        Cursor cursor = db.query("geofence", new String[]{
                "*"
        }, selection, selectionArgs, null, null, null);

        return readAll(cursor);
    }

    /**
     * getColumnIndex returns -1 when created_at is not in the projection, and the date is then
     * skipped. When parsing fails, the error is logged and the geofence is returned without a
     * creation date.
     */
    public static Geofence2 fromCursor(Cursor cursor, Gson gson)
    {
        int geofenceColumnIndex = cursor.getColumnIndex("geofence_blob");
        byte[] bytes = cursor.getBlob(geofenceColumnIndex);
        String geofenceJson = new String(bytes);
        Geofence2 geofence = gson.fromJson(geofenceJson, Geofence2.class);

        int createdAtColumnIndex = cursor.getColumnIndex("created_at");
        if (createdAtColumnIndex > -1) {
            String dateString = cursor.getString(createdAtColumnIndex);
            try {
                Date createdAt = GeofenceColumns.dateFormat.parse(dateString);
                geofence.setCreatedAt(createdAt);
            } catch (ParseException exception) {
                CyrifenLogger.log("ERROR", "getGeofenceFromCursor(): Could not parse date " + dateString + "(" + exception.getMessage() + ")");
            }
        }
        return geofence;
    }

    /**
     * The cursor is always closed, even when reading throws. A null, closed or empty cursor yields
     * an empty list. One Gson instance is shared across all rows.
     */
    public static List<Geofence2> readAll(Cursor cursor)
    {
        List<Geofence2> result = new ArrayList<>();
        try {
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                Gson gson = new Gson();
                do {
                    Geofence2 geofence = fromCursor(cursor, gson);
                    result.add(geofence);
                }
                while (cursor.moveToNext());
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Newest rows come first by created_at, and at most limit rows are returned.
     */
    public synchronized static List<Geofence2> getRecent(SQLiteDatabase db, int limit)
    {
        String[] projection = new String[]{"_id", "geofence_blob", "created_at"};
        Cursor cursor = db.query("geofence", projection, null, null, null, null, "created_at DESC", String.valueOf(limit));
        return readAll(cursor);
    }

    /**
     * Returns -1 for a null db. Otherwise it returns the number of rows deleted.
     */
    public synchronized static long deleteAll(SQLiteDatabase db)
    {
        // Delete all rows
        return db == null ? -1 : db.delete("geofence", null, null);
    }

    /**
     * Every upgrade drops and recreates the table whatever the two versions are, so all stored
     * geofences are lost.
     */
    public static void onUpgrade(SQLiteDatabase db, int databaseOldVersion, int databaseNewVersion)
    {
        dropTable(db);
        createTable(db);
    }

    public static class GeofenceColumns implements BaseColumns
    {
        /**
         * This pattern matches the text that SQLite's current_timestamp writes, such as 2020-01-31
         * 08:15:00.
         */
        public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        static {
            // SQLite's current_timestamp is written in UTC.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
    }
}

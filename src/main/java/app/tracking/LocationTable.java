package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationTable {
    /**
     * Used only to format log text. SimpleDateFormat is not thread-safe, and every method here
     * that uses it is synchronized on the class.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * This method will insert a location into the database.
     *
     * @param db         the SQLiteDatabase database
     * @param storedLocation the stored location
     */
    public static synchronized void insertLocation(SQLiteDatabase db, StoredLocation storedLocation) {

        // A null location is checked before the database, and both cases return after logging
        // without inserting.
        if (storedLocation == null) {
            CyrifenLogger.log("DATABASE", "Adding null location to database");
            return;
        }

        CyrifenLogger.log("DATABASE", "Adding a single location to database");

        if (db == null) {
            CyrifenLogger.log("WARNING", "Can't add location to database, database is null");
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("created_at", storedLocation.getCreatedAt().getTime());
        cv.put("location", storedLocation.getJson().toString());
        long id = db.insert("location", null, cv);

        // insert returns -1 on failure, so only a positive row id counts as added.
        if (id > 0) {
            CyrifenLogger.log(
                    "DATABASE",
                    "Added location to database: " + storedLocation.getLocation() +
                    "[Creation at " + DATE_FORMAT.format(storedLocation.getCreatedAt()) + " (" + storedLocation.getCreatedAt().getTime() + ")]");
        } else {
            CyrifenLogger.log(
                    "ERROR",
                    "Failed to add location to database: " + storedLocation.getLocation() +
                    "[Creation at " + DATE_FORMAT.format(storedLocation.getCreatedAt()) + " (" + storedLocation.getCreatedAt().getTime() + ")]");
        }
    }

    /**
     * This method will add the tables to the database
     *
     * @param db the SQLiteDatabase database
     */
    public static void createTables(SQLiteDatabase db) {
        // The created_at index serves the ordered and range queries in this class.
        db.execSQL("CREATE TABLE IF NOT EXISTS location (_id INTEGER PRIMARY KEY AUTOINCREMENT, created_at INTEGER " +
                "NOT NULL, location TEXT NOT NULL);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `created_at_index`" +
                "ON `location` (`created_at` ASC);");
    }

    /**
     * This method will delete all locations older than the given timestamp from the locations table
     *
     * @param db        the SQLiteDatabase database
     * @param timestamp the timestamp (Unix Epoch)
     */
    public static synchronized void deleteLocationsBefore(SQLiteDatabase db, long timestamp) {

        CyrifenLogger.log("DATABASE", "Deleting locations before " +
                DATE_FORMAT.format(new Date(timestamp)) + " (" + timestamp + ")");

        // Deletion is inclusive (<=), while getLocationsSince is exclusive (>), so a row exactly
        // at the timestamp is deleted but never returned by that query.
        long rows = db.delete("location", "created_at <= " + timestamp, null);

        CyrifenLogger.log("DATABASE", "Deleted " + rows + " locations");
        CyrifenLogger.log("DATABASE", countLocations(db));
    }

    /**
     * This method will return the last location in the database.
     *
     * @param db the SQLiteDatabase database
     * @return the last location in the database, or null if there is none
     */
    public static synchronized StoredLocation getLastLocation(SQLiteDatabase db) {
        CyrifenLogger.log("DATABASE", "Getting last known location from database");

        StoredLocation storedLocation = null;
        String[] returnedColumns = {"_id", "location", "created_at"};
        // Takes the single newest row by created_at, and the cursor is closed by
        // try-with-resources.
        try (Cursor c = db.query("location", returnedColumns,
                null, null, null, null, "created_at DESC", "1")) {
            if (c.moveToFirst()) {
                storedLocation = readLocation(c);
            }
        }

        return storedLocation;
    }

    public static StoredLocation readLocation(final Cursor cursor) {
        Date createdAt = new Date(cursor.getLong(cursor.getColumnIndex("created_at")));
        String locationJson = cursor.getString(cursor.getColumnIndex("location"));

        // The stored JSON text reaches LocationBuilder through setSessionId, and the row's
        // created_at becomes the time.
        return new CyrifenLocationBuilder()
                .setTime(createdAt)
                .setSessionId(locationJson)
                .build();
    }

    /**
     * This method is a helper method used by other methods in order to
     * convert a cursor into a list of locations
     *
     * @param c a non-null cursor
     * @return list of the stored locations that the cursor contains, or null if it is empty
     */
    public static List<StoredLocation> readLocations(Cursor c) {
        // Returns null, not an empty list, when the cursor has no rows, and callers check for
        // null.
        List<StoredLocation> list = null;

        if (c.moveToFirst()) {
            list = new ArrayList<>();

            do {
                if (c.isClosed()) break;

                StoredLocation storedLocation = readLocation(c);
                list.add(storedLocation);
            } while (c.moveToNext());
        }

        // The cursor is always closed here, so callers must not use it afterwards.
        c.close();

        if (list == null) {
            CyrifenLogger.log("DATABASE", "LocationTable.getLocations() received an empty database cursor");
        } else {
            CyrifenLogger.log("DATABASE", "LocationTable.getLocations() retrieved " + list.size() + " locations");
        }

        return list;
    }

    /**
     * This method will return the locations in the database created after a given
     * timestamp.
     *
     * @param db        the database
     * @param timestamp the timestamp to search for (Unix Epoch)
     * @return List of stored locations created after the timestamp
     */
    public static synchronized List<StoredLocation> getLocationsSince(SQLiteDatabase db, long timestamp) {

        CyrifenLogger.log(
                "DATABASE",
                "Getting locations since " + DATE_FORMAT.format(new Date(timestamp)) + " (" + timestamp + ")");

        if (db == null) {
            CyrifenLogger.log("WARNING", "Can't get locations, database is NULL");
            return null;
        }

        // Rows come oldest first, and at most 1500 are returned per call, so to continue, a caller
        // has to pass the last returned created_at as the next timestamp.
        Cursor c = db.query("location", null, "created_at > " + timestamp,
                null, null, null, "created_at", "1500");

        if (c == null || c.isClosed()) {
            CyrifenLogger.log("ERROR", "Could not get locations, invalid cursor");
            return null;
        }

        CyrifenLogger.log("DATABASE", countLocations(db));
        CyrifenLogger.log("DATABASE", c.getCount() + " locations since " +
                DATE_FORMAT.format(new Date(timestamp)) + " (" + timestamp + ")");

        return readLocations(c);
    }

    /**
     * This method will describe the number of rows in the locations database table.
     *
     * @param db the SQLiteDatabase database
     * @return a message with the number of rows in the location table
     */
    public static synchronized String countLocations(SQLiteDatabase db) {
        if (db == null) {
            return "Could not count rows, database = null";
        }

        // Counts every row in the table, regardless of the timestamp.
        return "Database contains " + DatabaseUtils.queryNumEntries(db, "location") + " locations";
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CyrifenLogger.log("DATABASE", "Upgrading database from version " + oldVersion + " to " + newVersion);

        // Any version change drops the table, so all stored locations are lost rather than
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS location");

        createTables(db);
    }
}

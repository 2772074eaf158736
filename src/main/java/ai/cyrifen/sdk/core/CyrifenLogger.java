/*
 * Writes timestamped, tagged debug entries to an app-private text file and mirrors each one to
 * logcat, but only in non-release builds and only while the "cyrifen_logging_enabled" preference
 * is set. All state lives in the single INSTANCE, which init fills once with the context, the log
 * file and the preference store. log, clearLogFile and buildLogPrefix synchronize on the class.
 * Each entry first builds its prefix, which saves the current time and may archive the file when a
 * new 4-hour block has begun, so rotation is checked before the new line is appended. The network
 * helpers turn requests, responses and errors into pairs of summary and data entries.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;

import app.tracking.PreferenceStore;

import sdk.settings.BuildType;
import sdk.settings.HttpMethod2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton file logger. It works only in non-release builds, where init takes effect, and only
 * while the "cyrifen_logging_enabled" preference is true. Otherwise log() returns at once.
 */
public class CyrifenLogger {
    // Entries logged without a tag go to logcat at info level.
    public static final String LOG_TAG = null;

    /**
     * These tags are written into each file line. logToLogcat also maps some of them to a logcat
     * level, and any other non-null tag goes to debug level.
     */
    public static final String TAG_ERROR = "ERROR";
    public static final String TAG_GEOFENCE = "GEOFENCE";
    public static final String TAG_JSON_ERROR = "JSON - ERROR";
    public static final String TAG_NETWORK_ERROR = "NETWORK - ERROR";
    public static final String TAG_NETWORK_ERROR_DATA = "NETWORK - ERROR - DATA";
    public static final String TAG_NETWORK_REQUEST = "NETWORK - REQUEST";
    public static final String TAG_NETWORK_REQUEST_DATA = "NETWORK - REQUEST - DATA";
    public static final String TAG_NETWORK_RESPONSE = "NETWORK - RESPONSE";
    public static final String TAG_NETWORK_RESPONSE_DATA = "NETWORK - RESPONSE - DATA";
    public static final String TAG_SDK_FLOW = "SDK_FLOW";
    public static final String TAG_SDK_FLOW_END = "SDK_FLOW - METHOD_END";
    public static final String TAG_SDK_FLOW_START = "SDK_FLOW - METHOD_START";
    public static final String FLOW_DETAIL = "SDK_FLOW - DETAIL";
    public static final String TAG_STORAGE_DATA = "STORAGE - DATA";
    public static final String TAG_WARNING = "WARNING";
    public static final String TAG_WORKMANAGER = "WORKMANAGER";

    /**
     * Created eagerly. Every static method works on this one object, so the fields below are
     * shared by all callers.
     */
    public static final CyrifenLogger INSTANCE = new CyrifenLogger();

    public Context context;

    /**
     * Set only by init. isLoggingEnabled and ensureInitialized read it, and it guards every use of
     * prefs and logFile.
     */
    public boolean initialized = false;

    /**
     * Entry prefix format. buildLogPrefix turns the space into a tab, so the date and the time
     * land in separate tab-separated columns.
     */
    public SimpleDateFormat logDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    /**
     * Names archived files by the start of their 4-hour block, to the minute, in the device's
     * default time zone.
     */
    public SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault());

    public PreferenceStore prefs;

    public File logFile;

    /**
     * Throws IllegalStateException unless init has taken effect. In a release build init never
     * does, so in that case this always throws.
     */
    public static void ensureInitialized() {
        if (!INSTANCE.initialized) {
            throw new IllegalStateException("CyrifenLogger has not been initialized.");
        }
    }

    /**
     * Only the first call in a non-release build does anything, and later calls keep the first
     * context. initialized is set last, after the file path and prefs are in place.
     */
    public static void init(Context context) {
        if (!INSTANCE.initialized && INSTANCE.isDebugBuild()) {
            INSTANCE.context = context;
            INSTANCE.initLogFile(context);
            INSTANCE.prefs = PreferenceStore.getInstance(context);
            INSTANCE.initialized = true;
        }
    }

    /**
     * Returns silently before init, in release builds, when the preference is off, or for a null
     * or empty entry. Otherwise it builds the prefix, which may rotate the file, adds the tag, and
     * appends the entry to the file in UTF-8.
     */
    public static synchronized void log(String tag, String logEntry) {
        if (!INSTANCE.isLoggingEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(logEntry)) {
            return;
        }

        // This must come before the write. Building the prefix saves the timestamp and may copy
        // and empty the file first, so the new entry opens the next block's file.
        StringBuilder out = new StringBuilder(buildLogPrefix(""));

        if (!TextUtils.isEmpty(tag)) {
            out.append(tag)
                    .append(" - ");
        }

        // Only the first 1000 characters go to the file. For example, a 1500-character entry is
        // cut to 1000, while logcat below still gets all of it.
        out.append(logEntry, 0, Math.min(1000, logEntry.length()))
                .append("\n");

        FileOutputStream fos;
        OutputStreamWriter osr;
        PrintWriter pw;

        try {
            // Creates the file on first use and simply returns false when it already exists.
            INSTANCE.logFile.createNewFile();
            // Write encoded contents.
            fos = new FileOutputStream(INSTANCE.logFile, true);
            // The stream above is opened in append mode, so earlier entries stay, and this writer
            // encodes the text as UTF-8.
            osr = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            pw = new PrintWriter(osr);
            pw.append(out);
            pw.flush();
            pw.close();
            // Logcat only sees entries that reached the file. After an IOException nothing goes to
            // logcat.
            logToLogcat(tag, logEntry);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Empties the log file without deleting it. It does nothing in release builds and throws
     * through ensureInitialized if init has not run.
     */
    public static synchronized void clearLogFile() {
        if (!INSTANCE.isDebugBuild()) {
            return;
        }

        FileOutputStream fos;
        OutputStreamWriter osr;
        PrintWriter pw;

        ensureInitialized();
        try {
            INSTANCE.logFile.createNewFile();
            // Write encoded contents.
            fos = new FileOutputStream(INSTANCE.logFile);
            // The stream above is opened without append, which truncates the file. Writing the
            // empty string leaves it existing but empty.
            osr = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            pw = new PrintWriter(osr);
            pw.write("");
            pw.flush();
            pw.close();
        } catch (IOException ioe) {
            Log.e("CyrifenLogger", "Something went wrong clearing the log file", ioe);
            ioe.printStackTrace();
        }
    }

    /**
     * Archives the live file when now falls in a later 4-hour block than the last saved entry
     * time. Blocks are counted from the epoch, and one block is 240 × 60 × 1000 = 14,400,000 ms. A
     * last time of 50,000,000 ms is block 3, and a now of 60,000,000 ms is block 4, which triggers
     * a copy.
     */
    public final void rotateLogIfNeeded(Date now) {
        if (!initialized || context == null || now == null) {
            return;
        }

        long lastLogTimestamp = getLastLogTimestamp();
        // Zero means no entry time has been saved yet, so the first entry never rotates.
        if (lastLogTimestamp == 0) {
            return;
        }
        long now8Blocks = now.getTime() / (240 * 60 * 1000); // 240 minutes = 4 hours
        long last8Blocks = lastLogTimestamp / (240 * 60 * 1000); // 240 minutes = 4 hours

        // If a new 4-hour block has started, we copy the log file to the external directory and clear it.
        if (now8Blocks > last8Blocks) {
            // App-specific external storage. When it is not available the live file is left in
            // place until a later call can archive it.
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                return;
            }
            // The block number times 14,400,000 ms is the start of that block. For example, block
            // 3 gives 43,200,000 ms, which is then formatted with fileNameFormat, so each block
            // maps to one archive name.
            String last8BlocksStr = fileNameFormat.format(new Date(last8Blocks * 240 * 60 * 1000)); // 240 minutes = 4 hours
            File log = new File(dir + File.separator + "cyrifen_debug_log_" + last8BlocksStr + ".txt");
            try {
                log.createNewFile();
                // The copy comes before the clear. If the copy throws, the clear is skipped and
                // the live file keeps its entries.
                copyFile(logFile, log);
                clearLogFile();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Streams src into dest in 1024-byte chunks, replacing whatever dest held. Both streams are
     * closed by try-with-resources, even on failure.
     */
    public final void copyFile(File src, File dest) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    public final void initLogFile(Context context) {
        // Uses internal app storage, so the live file is private to the app. The path is fixed, so
        // every run writes to the same file.
        this.logFile = new File(context.getFilesDir() + File.separator + "cyrifen_debug_log.txt");
    }

    public final boolean isDebugBuild() {
        // True in any build other than RELEASE, as BuildType reports it.
        return BuildType.RELEASE.notEqualsBuild();
    }

    public final boolean isLoggingEnabled() {
        // initialized is checked first, so prefs, which init sets, is never read while it is still
        // null.
        return initialized && prefs.getBoolean("cyrifen_logging_enabled", false);
    }

    /**
     * Returns "dd-MM-yyyy\tHH:mm:ss\t" followed by tag. It first may rotate the log and then
     * stores now as the last entry time. Rotation must run before the save, or the comparison
     * would already see the new time and never trigger.
     */
    public static synchronized String buildLogPrefix(String tag) {
        Date now = Calendar.getInstance().getTime();
        INSTANCE.rotateLogIfNeeded(now);
        INSTANCE.saveLastLogTimestamp(now);

        return INSTANCE.logDateFormat.format(now).replace(' ', '\t') + "\t" + tag;
    }

    public final long getLastLogTimestamp() {
        // Returns 0 when prefs is not yet set or no time has been saved.
        return prefs == null ? 0 : prefs.getLong("last_log_timestamp", 0);
    }

    public final void saveLastLogTimestamp(Date now) {
        if (now != null && prefs != null) {
            prefs.putLong("last_log_timestamp", now.getTime());
        }
    }

    /**
     * Maps the tag to a logcat level: null goes to info, WARNING to warn and ERROR to error. The
     * flow, storage and data tags go to verbose, and anything else, including an empty tag, goes
     * to debug. The tag text itself is not part of the logcat message.
     */
    public static void logToLogcat(String tag, String logEntry) {
        if (tag == null) {
            Log.i("CyrifenLogger", logEntry);
        } else {
            switch (tag) {
                case TAG_WARNING:
                    Log.w("CyrifenLogger", logEntry);
                    break;
                case TAG_ERROR:
                    Log.e("CyrifenLogger", logEntry);
                    break;
                case TAG_SDK_FLOW_START:
                case TAG_SDK_FLOW_END:
                case TAG_SDK_FLOW:
                case TAG_STORAGE_DATA:
                case TAG_NETWORK_ERROR_DATA:
                case TAG_NETWORK_REQUEST_DATA:
                case TAG_NETWORK_RESPONSE_DATA:
                    Log.v("CyrifenLogger", logEntry);
                    break;
                default:
                    Log.d("CyrifenLogger", logEntry);
            }
        }
    }

    //region Network call logging

    // Request

    public static void logRequest(HttpMethod2 method, String url) {
        // Logs the call with no body, which produces "[expected] null" as the data entry.
        logRequestDetails(method, url, null, true);
    }

    /**
     * Writes two entries: first the method and URL, then the body as JSON text. The marker comes
     * from comparing (details == null) with detailsExpected, so a non-null body with
     * detailsExpected false gives "[expected] " plus the body.
     */
    public static void logRequestDetails(HttpMethod2 method, String url, JSONObject details, boolean detailsExpected) {
        log(
                TAG_NETWORK_REQUEST,
                "Calling " + method.name() + " " + url
        );
        boolean isExpected = (details == null) == detailsExpected;
        log(
                TAG_NETWORK_REQUEST_DATA,
                isExpected ? "[expected] " + toLogString(details) : "[unexpected]" + toLogString(details)
        );
    }

    // Response

    public static void logResponse(HttpMethod2 method, String url, Response2 response, boolean responseExpected) {
        // With responseExpected true, the second entry is the response's full text. Otherwise it
        // holds only the status code, or "null" when response is null.
        log(
                TAG_NETWORK_RESPONSE,
                "Response from " + method.name() + " " + url
        );
        log(
                TAG_NETWORK_RESPONSE_DATA,
                responseExpected ? toLogString(response) : "Status code = " + (response == null ? "null" : response.getStatusCode())
        );
    }

    /**
     * The second entry is a marker from describeWithExpectation followed by the array's JSON text.
     */
    public static void logResponseArray(HttpMethod2 method, String url, JSONArray response, boolean responseExpected) {
        log(
                TAG_NETWORK_RESPONSE,
                "Response from " + method.name() + " " + url
        );
        log(
                TAG_NETWORK_RESPONSE_DATA,
                describeWithExpectation(response, responseExpected)
        );
    }

    /**
     * Same two entries as logResponseArray, for an object body.
     */
    public static void logResponseObject(HttpMethod2 method, String url, JSONObject response, boolean responseExpected) {
        log(
                TAG_NETWORK_RESPONSE,
                "Response from " + method.name() + " " + url
        );
        log(
                TAG_NETWORK_RESPONSE_DATA,
                describeWithExpectation(response, responseExpected)
        );
    }

    // Response error

    public static void logNetworkError(HttpMethod2 method, String url, Response2 errorResponse) {
        // Writes three entries: a summary line, the status code, and the error's message. A null
        // response or a null error puts "null" in place of the missing value.
        log(
                TAG_NETWORK_ERROR,
                "Error from " + method.name() + " " + url
        );
        log(
                TAG_NETWORK_ERROR_DATA,
                "Status code = " + (errorResponse == null ? "null" : errorResponse.getStatusCode())
        );
        log(
                TAG_NETWORK_ERROR_DATA,
                errorResponse == null || errorResponse.getError() == null ? "null" : errorResponse.getError().getMessage()
        );
    }

    /**
     * Writes the summary line and then the error's message, or "null" when error is null. A null
     * message gives a null entry, which log drops.
     */
    public static void logNetworkErrorVolley(HttpMethod2 method, String url, VolleyError error) {
        log(
                TAG_NETWORK_ERROR,
                "Error from " + method.name() + " " + url
        );
        log(
                TAG_NETWORK_ERROR_DATA,
                error == null ? "null" : error.getMessage()
        );
    }

    //endregion

    //region Utility

    public static String toLogString(Object obj) {
        // Null-safe toString for log text.
        return obj == null ? "null" : obj.toString();
    }

    public static String describeWithExpectation(Object obj, boolean expected) {
        // Gives "[expected] " when the nullness matches the flag as coded, that is null with true
        // or non-null with false. For example, a null array with expected false gives
        // "[unexpected] null".
        boolean isExpected = (obj == null) == expected;
        return (isExpected ? "[expected] " : "[unexpected] " ) + (obj == null ? "null" : obj.toString());
    }

    //endregion
}

/*
 * Owns the SDK settings. It loads them from multi-process storage as JSON, fetches fresh ones from
 * the settings endpoint with Volley, stores them back, and schedules WorkManager jobs to refresh
 * them. State lives in static fields shared across the SDK, and init must run first because most
 * methods call checkInitialised. start uses stored settings when present; otherwise it fetches,
 * falling back to defaults on failure, and then reports whether the SDK is enabled. scheduleFetch
 * and scheduleSync use one tag, so each cancels the other's pending work.
 */
package app.tracking;

import android.content.Context;

import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import androidx.work.Constraints;
import androidx.work.WorkManager;

import callbacks.CompletionCallback;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import sdk.settings.Endpoints;
import sdk.settings.HttpMethod2;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.CyrifenScheduleSettingsWorker;
import ai.cyrifen.sdk.core.CyrifenSettingsWorker;
import ai.cyrifen.sdk.core.CyrifenUtils;
import ai.cyrifen.sdk.core.MultiProcessStorage;
import ai.cyrifen.sdk.core.SdkSettings;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManager {

  public static final String logTag = "n";
  /**
   * Set by init; a non-null value is what marks the class as initialised.
   */
  public static MultiProcessStorage storage = null;
  /**
   * Cached settings. loadSettings, onFetchComplete and onSettingsResponse replace it, and
   * getSettings returns it, which can be null when nothing valid is stored.
   */
  public static SdkSettings settings = null;
  /**
   * Requests that fetchSettings adds here carry logTag, which cancelNetworkRequests uses.
   */
  public static RequestQueue requestQueue = null;

  static {
    new SettingsManager();
  }

  // region Scheduling

  public static Constraints createNetworkConstraints() {
    return new Constraints.Builder()
        .setRequiresBatteryNotLow(true)
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build();
  }

  /**
   * Replaces any settings job with a daily periodic job that runs CyrifenSettingsWorker.
   */
  public static void scheduleFetch() {
    final String methodName = logTag + ".scheduleFetch()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
    checkInitialised();

    final String workTag = "cyrifen_sync_settings_work";
    WorkManager scheduler = WorkManager.getInstance();
    if (scheduler == null) {
      CyrifenLogger.log("ERROR", "WorkManager.getInstance() is NULL");
      return;
    }

    // Cancelling first keeps only one job under the tag, and it also removes a one-time job queued
    // by scheduleSync.
    scheduler.cancelAllWorkByTag(workTag);
    PeriodicWorkRequest request = new PeriodicWorkRequest
        .Builder(CyrifenSettingsWorker.class, 1, TimeUnit.DAYS)
        .setConstraints(createNetworkConstraints())
        .addTag(workTag)
        .build();
    scheduler.enqueue(request);
    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
  }


  /**
   * Random time between 03:00 and 06:00 in milliseconds: 10800 plus 0 to 10799 seconds, times
   * 1000. The modulo never changes a value this small. Example: nextInt returns 1800, giving 12600
   * s, which is 12,600,000 ms or 03:30.
   */
  public static long randomFetchDelay() {
    return ((3600 * 3) + new Random().nextInt(3600 * 3)) % 86400 * 1000;
  }

  /**
   * Same scheme as PeriodicSync: the offset is stored once under its key, added to the start of
   * the current UTC day, and moved a day ahead when less than five minutes away. Example: with
   * offset 03:30 and the time now 10:00, today's 03:30 has passed, so the result is 03:30
   * tomorrow.
   */
  public static long getNextSyncTime() {
    checkInitialised();

    String key = "cyrifen_settings_sync_millis";
    if (!storage.contains(key)) {
      storage.putLong(key, randomFetchDelay()).commit();
    }
    // The three-hour default applies only if the key is missing after the write above.
    long offset = storage.getLong(key, 3 * 60 * 60 * 1000L);

    long now = System.currentTimeMillis();
    long today = now / 86400000L;
    long syncTime = today * 86400000L + offset;

    if (syncTime <= now + 300000L)
      syncTime += 86400000L;

    return syncTime;
  }

  public static void scheduleSync() {
    final String methodName = logTag + ".schedule()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
    checkInitialised();

    final String workTag = "cyrifen_sync_settings_work";
    WorkManager scheduler = WorkManager.getInstance();
    if (scheduler == null) {
      CyrifenLogger.log("ERROR", "WorkManager.getInstance() is NULL");
      return;
    }

    scheduler.cancelAllWorkByTag(workTag);

    // getNextSyncTime returns a time more than five minutes after its own clock read, so interval
    // is normally positive. The 24-hour fallback covers only a non-positive result.
    final long interval = getNextSyncTime() - System.currentTimeMillis();
    CyrifenLogger.log(CyrifenLogger.LOG_TAG, logTag + " should trigger around " + (System.currentTimeMillis() + (interval > 0 ? interval : 86400000L)));
    // A one-time job runs CyrifenScheduleSettingsWorker after the delay. Unlike scheduleFetch, it
    // has no network or battery constraints.
    OneTimeWorkRequest request = new OneTimeWorkRequest
        .Builder(CyrifenScheduleSettingsWorker.class)
        .setInitialDelay((interval > 0 ? interval : 86400000L), TimeUnit.MILLISECONDS)
        .addTag(workTag)
        .build();
    scheduler.enqueue(request);
    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
  }

  // endregion

  // region SDK Lifecycle

  public static void init(Context context) {
    // Only the first call creates storage and the queue; later calls just recreate a missing
    // queue.
    if (!isInitialised()) {
      CyrifenLogger.init(context);
      CyrifenLogger.log("SDK_FLOW", "Initialising " + logTag);

      storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
      requestQueue = Volley.newRequestQueue(context);

    } else if (requestQueue == null) {

      requestQueue = Volley.newRequestQueue(context);
    }
  }

  public static void checkInitialised() {
    if (!isInitialised())
      throw new IllegalStateException("CyrifenSettingsManager has not yet been initialised.");
  }

  /**
   * Depends only on storage, so requestQueue can still be null. fetchSettings checks for that.
   */
  public static boolean isInitialised() {
    return (storage != null);
  }

  /**
   * The callback gets settings.isSdkEnabled(), either at once from stored settings or after the
   * asynchronous fetch finishes.
   */
  public static void start(final CompletionCallback callback) {
    final String methodName = logTag + ".start()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);

    loadSettings();
    // loadSettings never clears settings, so a value set earlier survives a missing or unparsable
    // store.
    if (settings == null) { // settings do not exist
      CyrifenLogger.log("SETTINGS", "Settings are null");
      CyrifenLogger.log("SDK_FLOW", "Fetching settings from server...");

      // onFetchComplete stores whatever settings holds after the fetch, so a success re-saves what
      // onSettingsResponse already stored.
      fetchSettings(success -> onFetchComplete(callback, success));
      CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
      return;
    }

    CyrifenLogger.log("SETTINGS", "Loaded settings from local storage");
    // Stored settings are used as they are, with no server call.
    callback.onCompleted(settings.isSdkEnabled());
    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
  }

  /**
   * Cancels every job under the settings tag, periodic or one-time. Network requests already in
   * flight are handled by cancelNetworkRequests.
   */
  public static void stop() {
    final String methodName = logTag + ".stop()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);

    WorkManager scheduler = WorkManager.getInstance();
    if (scheduler == null) {
      CyrifenLogger.log("ERROR", "WorkManager.getInstance() is NULL");
      return;
    }

    scheduler.cancelAllWorkByTag("cyrifen_sync_settings_work");
    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
  }

  // endregion

  // region Settings
  public static void onFetchComplete(CompletionCallback callback, boolean success) {
    CyrifenLogger.log("SETTINGS", "Settings " + (success ? "successfully fetched" : "failed to fetch"));
    if (!success) {
      CyrifenLogger.log("SDK_FLOW", "Use default settings");
      // On failure, defaults with addDefaultEndpoint applied replace the cache and are saved
      // below.
      settings = SdkSettings.defaults();
      settings.addDefaultEndpoint();
    }
    storeSettings(settings);
    callback.onCompleted(settings.isSdkEnabled());
  }

  // Restores the settings from local storage
  public static void loadSettings() {
    final String methodName = logTag + ".loadSettings()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
    checkInitialised();

    final String key = "cyrifen_settings";
    String jsonString = storage.getString(key, "");

    // if settings exist, update immediately
    if (jsonString != null && !jsonString.isEmpty()) {
      try {
        // Parses the toString text that storeSettings saves under the same key.
        settings = SdkSettings.fromJsonString(jsonString);
        final String formattedJson = settings.toString();
        CyrifenLogger.log("SETTINGS - DATA", formattedJson);

      } catch (JSONException e) {
        CyrifenLogger.log("JSON_ERROR", "Failed to parse settings: " + e.getMessage());
        e.printStackTrace();
      }

      CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
      return;
    }

    CyrifenLogger.log("WARNING", "No settings in local storage");
    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
  }

  /* Stores the settings in local storage */
  public static void storeSettings(SdkSettings newSettings) {
    final String methodName = logTag + ".storeSettings()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
    checkInitialised();

    // Saved as toString text, the format loadSettings parses back.
    final String formattedJson = newSettings.toString();
    CyrifenLogger.log("SETTINGS - DATA", formattedJson);

    final String key = "cyrifen_settings";
    storage.putString(key, formattedJson).commit();
    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
  }

  /**
   * Lazy accessor: it loads from storage only while the cache is null, so it still returns null
   * when nothing valid is stored. It reaches loadSettings, which throws before init.
   */
  public static SdkSettings getSettings() {
    final String methodName = logTag + ".getSettings()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);

    if (settings == null) {
      CyrifenLogger.log("SDK_FLOW", "Settings are NULL, loading settings...");
      loadSettings();
      SdkSettings newSettings = settings;
      final String settingsDebug = newSettings == null ? "null" : newSettings.toString();
      CyrifenLogger.log("SETTINGS - DATA", settingsDebug);
    }
    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Settings haven't changed");

    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    return settings;
  }

  /**
   * Fetches the latest {@link SdkSettings} and saves them on the device.
   *
   * @param callback The {@link CompletionCallback} to be executed when the asynchronous call completes.
   *                 True if the settings were fetched and stored, false otherwise
   */
  public static void fetchSettings(final CompletionCallback callback) {
    final String methodName = logTag + ".fetchSettings()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
    final HttpMethod2 method = HttpMethod2.GET;
    // The URL and the path given to getHeaders come from the same Endpoints.settings entry.
    final String url = Endpoints.settings.getUrl();

    Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null,
        response -> onSettingsResponse(callback, response), error -> onSettingsError(callback, error)) {
      @Override
      public Map<String, String> getHeaders() {
        String body = "";
        String contentType = "";
        // Headers are built for each request from the storage, the method, an empty content type,
        // the hash of an empty body, and the settings path, since a GET carries no body.
        return CyrifenUtils.getHeaders(getStorage(), "GET", contentType, CyrifenUtils.encodeBodyHash(body), Endpoints.settings.getPath());
      }
    };

    // The tag lets cancelNetworkRequests cancel this request. Caching is off so every fetch
    // reaches the server.
    request.setTag(logTag).setRetryPolicy(CyrifenUtils.retryPolicy).setShouldCache(false);

    // Without a queue the built request is never sent.
    if (requestQueue == null) {
      CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
      CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
      return;
    }

    CyrifenLogger.logRequest(method, "settings");
    requestQueue.add(request);

    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
  }

  /**
   * Success needs a "data" object holding "parameters" that fromServerSettings turns into non-null
   * settings. Every other outcome reports false and keeps the cache. Example: {"data":{}} reports
   * false.
   */
  public static void onSettingsResponse(final CompletionCallback callback, JSONObject response) {
    final HttpMethod2 method = HttpMethod2.GET;
    final String path = "settings";
    CyrifenLogger.logResponseObject(method, path, response, false);

    if (!response.has("data")) {
      callback.onCompleted(false);
      return;
    }

    try {
      JSONObject data = response.getJSONObject("data");

      if (!data.has("parameters")) {
        callback.onCompleted(false);
        return;
      }

      JSONObject parameters = data.getJSONObject("parameters");
      SdkSettings newSettings = SdkSettings.fromServerSettings(parameters);

      if (newSettings == null) {
        callback.onCompleted(false);
        return;
      }

      // Settings are stored before the cache is replaced, and the callback runs last, so it sees
      // the new settings.
      newSettings.addDefaultEndpoint();
      storeSettings(newSettings);
      settings = newSettings;
      callback.onCompleted(true);

    } catch (JSONException e) {
      // A "data" or "parameters" value that is not an object causes a JSONException in
      // getJSONObject and reports false.
      CyrifenLogger.log("JSON_ERROR", logTag + ".fetchSettings(): " + e.getMessage());
      e.printStackTrace();
      callback.onCompleted(false);
    }
  }

  public static void onSettingsError(final CompletionCallback callback, VolleyError error) {
    final HttpMethod2 method = HttpMethod2.GET;
    final String path = "settings";
    // Any Volley failure, including one after the retry policy runs out, reports false.
    CyrifenLogger.logNetworkErrorVolley(method, path, error);
    callback.onCompleted(false);
  }
  // endregion

  public static MultiProcessStorage getStorage() {
    return storage;
  }

  // region Requests
  public static void cancelNetworkRequests() {
    // Cancels only requests tagged with logTag, the tag that fetchSettings sets.
    CyrifenLogger.log(CyrifenLogger.LOG_TAG, logTag + ".cancelNetworkRequests()");
    if (requestQueue != null) {
      requestQueue.cancelAll(logTag);
    }
  }
  // endregion
}

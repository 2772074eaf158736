package ai.cyrifen.sdk.core;

import static ai.cyrifen.sdk.core.CyrifenLogger.LOG_TAG;
import static ai.cyrifen.sdk.core.CyrifenLogger.log;
import static ai.cyrifen.sdk.core.CyrifenLogger.logNetworkErrorVolley;
import static ai.cyrifen.sdk.core.CyrifenLogger.logRequestDetails;
import static ai.cyrifen.sdk.core.CyrifenLogger.logResponseObject;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import androidx.work.WorkManager;
import app.tracking.CampaignInteraction;
import app.tracking.ConsentManager;
import app.tracking.JsonUtils;
import app.tracking.RealmStore;
import app.tracking.TimestampRecord;
import callbacks.CompletionCallback;
import consent.ConsentManagerState;
import consent.manager.CyrifenInit;
import consent.ConsentType;
import io.realm.Realm;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import sdk.settings.Endpoints;
import sdk.settings.HttpMethod2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles application of business rules and storage of campaign interactions.
 */
public class InteractionManager {

	/**
	 * Used as the prefix of every log message and exception text in this class, and as the request
	 * tag.
	 */
	public static final String TAG = "h";

	/**
	 * These stay null until initialise() runs. Only requestQueue is checked to decide whether
	 * initialisation has happened.
	 */
	public static RealmStore<CampaignInteraction> interactions;
	public static MultiProcessStorage storage;
	public static RequestQueue requestQueue;
	/**
	 * While true, shouldUpload() refuses, so a second batch cannot start. It is set by
	 * uploadBatch() and cleared by notifySuccess() or notifyFailure().
	 */
	public static boolean uploadInProgress = false;

	/**
	 * Adds a new interaction to storage.
	 *
	 * @param interaction The {@link CampaignInteraction} to add.
	 * @param callback    The {@link CompletionCallback} to invoke when completed.
	 * @return       {@code True} if the interaction was successfully added, {@code false} otherwise.
	 */
	public static boolean add(final CampaignInteraction interaction, final CompletionCallback callback) {
		// Throws IllegalStateException if initialise() has not run, before consent or storage are
		// touched.
		checkInitialised();
		log("SDK_FLOW - METHOD_START", TAG + ".add()");

		log(LOG_TAG, "Interaction = " + interaction.toString());

		// Without GDPR consent nothing is stored and no upload is tried. The callback is not
		// invoked on this path.
		if (!ConsentManagerState.consentChecker.hasConsent(ConsentType.GDPR)) {
			log("SDK_FLOW", "Tracking not allowed, won't store interaction");

			log("SDK_FLOW - METHOD_END", TAG + ".add()");
			return false;
		}

		log("SDK_FLOW", "Adding interaction");

		// The interaction is stored before upload() so that the batch built from getInteractions()
		// includes it. If upload is refused, it stays stored for the scheduled worker.
		interactions.store(interaction);

		upload(callback);

		log("SDK_FLOW - METHOD_END", TAG + ".add()");

		return true;
	}

	/**
	 * Will handle attempting to add an SDK generated interaction used internally.
	 * @param timestamp - the timestamp used in the interaction's name
	 * @return - was the interaction added or not
	 */
	public static boolean addNotificationInteraction(long timestamp) {
		// The timestamp goes into the name, e.g. 1700 gives "_notification_1700_". No callback is
		// passed.
		return add(new CampaignInteraction("_default_",
				"_default_", "_notification_" + timestamp + "_"), null);
	}

	/**
	 * Makes sure that the SDK has been initialised.
	 */
	public static void checkInitialised() {
		if (!isInitialised()) {
			throw new IllegalStateException(TAG + " has not yet been initialised.");
		}
	}

	/**
	 * Deletes the given interactions from storage.
	 *
	 * @param interactionsList The {@link List} of interactions to delete.
	 */
	public static void deleteInteractions(final List<CampaignInteraction> interactionsList) {
		log("SDK_FLOW - METHOD_START", TAG + ".deleteInteractions()");

		log(LOG_TAG, "Deleting " + interactionsList.size() + " interactions");

		// Removal is keyed only by timestamp, so any stored interaction sharing a timestamp with
		// one in the list is removed too.
		final ArrayList<Long> timestamps = new ArrayList<>();

		for (CampaignInteraction i : interactionsList) {
			timestamps.add(i.getTimestamp());
		}

		// Try-with-resources closes the Realm even if the write throws, and the end log always
		// runs.
		try (Realm realm = CyrifenInit.getRealm()) {
			realm.executeTransaction(transactionRealm -> removeByTimestamps(timestamps, transactionRealm));
		} finally {
			log("SDK_FLOW - METHOD_END", TAG + ".deleteInteractions()");
		}
	}

	/**
	 * Notify callback failure
	 */

	public static void notifyFailure(CompletionCallback callback) {
		uploadInProgress = false;
		if (callback == null) {
			return;
		}
		callback.onCompleted(false);
	}

	/**
	 * Returns all stored interactions.
	 *
	 * @return The stored interactions.
	 */
	public static List<CampaignInteraction> getInteractions() {
		return interactions.getAll(CampaignInteraction.class);
	}

	/**
	 * When no record is stored yet, the timestamp comes from TimestampRecord.createEmpty(). Throws
	 * if not initialised.
	 */
	public static long getLastUploadTime() {
		checkInitialised();

		try (Realm realm = CyrifenInit.getRealm()) {
			TimestampRecord record = realm
					.where(TimestampRecord.class)
					.findFirst();

			if (record == null) {
				record = TimestampRecord.createEmpty();
			}

			return record.getTimestamp();
		}
	}

	/**
	 * Creates the raw interactions payload to upload.
	 *
	 * @param interactions The {@link List} of {@link CampaignInteraction} to use.
	 * @return The {@link JSONObject} payload.
	 */
	public static JSONObject buildPayload(final List<CampaignInteraction> interactions) {
		// Returns null on JSONException, and callers must check for it; uploadBatch() treats null
		// as a failure.
		JSONObject payload = new JSONObject();

		try {
			JSONArray interactionsArray = JsonUtils.toJsonArray(interactions);
			payload.put("interactions", interactionsArray);

			log("SDK_FLOW", "Campaign data: " + interactionsArray.toString());
		} catch (JSONException e) {
			log("JSON_ERROR", e.getMessage());
			payload = null;
		}

		return payload;
	}

	/**
	 * Returns null when no advertising id is available. Otherwise the only entry is "ad_id".
	 */
	public static HashMap<String, Object> buildParams() {
		final String advertisingId = AdvertisingManager.getAdId();

		if (advertisingId == null) {
			return null;
		}

		HashMap<String, Object> params = new HashMap<>();
		params.put("ad_id", advertisingId);

		return params;
	}

	/**
	 * Initialises logging, storage and the request queue, unless already initialised.
	 *
	 * @param context The {@link Context} to use.
	 */
	public static void initialise(Context context) {
		// Repeated calls do nothing once the request queue exists.
		if (isInitialised()) {
			return;
		}

		CyrifenLogger.init(context);

		log("SDK_FLOW", "Initialising " + TAG);

		app.tracking.ConsentManager.init(context);

		CyrifenInit.init(context);

		storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
		interactions = new RealmStore<>(context);

		// This must stay last. isInitialised() checks only requestQueue, so if an earlier step
		// throws, the next call retries every step.
		requestQueue = Volley.newRequestQueue(context);
	}

	/**
	 * @return {@code True} if initialised, {@code false} otherwise.
	 */
	public static boolean isInitialised() {
		return (requestQueue != null);
	}

	/**
	 * Performs the actual deletion of interactions using the provided timestamps.
	 *
	 * @param timestamps The {@link ArrayList} of timestamps to delete interactions for.
	 */
	public static void removeByTimestamps(final ArrayList<Long> timestamps, final Realm realm) {
		realm
				.where(CampaignInteraction.class)
				.in("timestamp", timestamps.toArray(new Long[0]))
				.findAll()
				.deleteAllFromRealm();
	}

	/**
	 * Writes the last upload timestamp to database.
	 *
	 * @param realm            The {@link Realm} to write to.
	 * @param timestamp        The epoch timestamp to store.
	 * @param transactionRealm The {@link Realm} of the running transaction.
	 */
	public static void writeLastUploadTime(final Realm realm, final long timestamp, final Realm transactionRealm) {
		TimestampRecord record = realm
				.where(TimestampRecord.class)
				.findFirst();

		if (record == null) {
			// No existing record in the Realm, create anew
			record = TimestampRecord.createEmpty();
		}

		record.setTimestamp(timestamp);

		realm.copyToRealmOrUpdate(record);
	}

	/**
	 * Uploads a collection of interactions, and after handling the response,
	 * invokes the {@link CompletionCallback} passed-in with the result.
	 *
	 * @param callback The {@link CompletionCallback} to invoke when completed.
	 */
	public static void uploadBatch(final CompletionCallback callback) {
		// Set first, so shouldUpload() refuses while this batch is in flight.
		uploadInProgress = true;

		log("SDK_FLOW - METHOD_START", TAG + ".uploadBatch()");

		// This list is also what gets deleted on success, so interactions stored after this point
		// stay for the next upload.
		final List<CampaignInteraction> interactionsList = getInteractions();
		final JSONObject payload = buildPayload(interactionsList);

		if (payload == null) {
			notifyFailure(callback);

			log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");
			return;
		}

		final HashMap<String, Object> params = buildParams();
		if (params == null) {
			notifyFailure(callback);
			log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");
			return;
		}

		Request<JSONObject> request =
				new JsonObjectRequest(Request.Method.POST, Endpoints.consumerInteract.buildUrl(params), payload,
						response -> InteractionManager.onUploadResponse(callback, interactionsList, response),
						error -> InteractionManager.onUploadError(callback, error)) {

					// The body hash is computed from payload.toString() each time headers are
					// requested, so payload must not be changed after the request is built.
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {

						MultiProcessStorage storage = InteractionManager.getStorage();

						String contentHash = CyrifenUtils.encodeBodyHash(payload.toString());

						return CyrifenUtils.getHeaders(
								storage,
								"POST",
								getBodyContentType(),
								contentHash,
								Endpoints.consumerInteract.resolvePath(params));
					}
				};

		request.setTag(TAG).setRetryPolicy(CyrifenUtils.retryPolicy).setShouldCache(false);

		if (requestQueue == null) {
			log("ERROR", "Failed to make API call, requestQueue is NULL");

			log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");

			notifyFailure(callback);

			log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");

			return;
		}

		logRequestDetails(HttpMethod2.POST, "consumers/:ad_id/interact", payload, false);

		requestQueue.add(request);

		log("SDK_FLOW - METHOD_END", TAG + ".uploadBatch()");
	}

	/**
	 * Determines whether an upload of campaign interactions should proceed.
	 *
	 * @return {@code True} if upload should take place, {@code false} otherwise.
	 */
	public static boolean shouldUpload() {
		// The in-progress check comes before checkInitialised(), so a running upload yields false
		// rather than an exception.
		log("SDK_FLOW - METHOD_START", TAG + ".shouldUpload()");

		if (uploadInProgress) {
			log("SDK_FLOW", TAG + " -- No, upload is already in progress!");

			log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
			return false;
		}

		checkInitialised();

		if (!ConsentManagerState.consentChecker.hasConsent(ConsentType.GDPR)) {
			log("SDK_FLOW", TAG + " -- No, no consent given");

			log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
			return false;
		}

		// The row count uses its own Realm instance, closed right after counting.
		final Realm realm = CyrifenInit.getRealm();
		final long rowCount = realm.where(CampaignInteraction.class)
				.count();
		realm.close();

		if (rowCount <= 0) {
			log("SDK_FLOW", TAG + " -- No, no interactions in storage");

			log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
			return false;
		}

		final long lastUpload = getLastUploadTime();
		final long timeElapsed = System.currentTimeMillis() - lastUpload;

		log("SDK_FLOW", TAG + " Last uploaded " + (timeElapsed / 60000L) +
				" minutes ago [" + timeElapsed + "ms]");

		// 300000 ms is 5 minutes. For example, a last upload 120000 ms ago logs "2 minutes" and is
		// refused.
		if (timeElapsed < 300000L) {
			log("SDK_FLOW", TAG + " -- No, not long ago enough");

			log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
			return false;
		}

		log("SDK_FLOW", TAG + " -- Yes");

		log("SDK_FLOW - METHOD_END", TAG + ".shouldUpload()");
		return true;
	}

	/**
	 * Notify success callback
	 */

	public static void notifySuccess(CompletionCallback callback) {
		uploadInProgress = false;
		if (callback == null) {
			return;
		}
		callback.onCompleted(true);
	}

	/**
	 * Uploads campaign interactions if allowed, otherwise schedules them for later upload.
	 *
	 * @param callback The {@link CompletionCallback} to invoke when completed.
	 */
	public static void upload(final CompletionCallback callback) {
		uploadOrSchedule(false, callback);
	}

	/**
	 * Uploads campaign interactions if allowed, otherwise schedules them for later upload.
	 *
	 * @param noScheduling Whether to skip scheduling or not.
	 * @param callback     The {@link CompletionCallback} to invoke when completed.
	 */
	public static void uploadOrSchedule(final boolean noScheduling, final CompletionCallback callback) {
		log("SDK_FLOW - METHOD_START", TAG + ".upload()");

		// A refused upload is reported as success, because nothing failed and the interactions
		// remain stored.
		if (!shouldUpload()) {
			log("SDK_FLOW", TAG + " No upload allowed at this time");

			notifySuccess(callback);

			// Passing noScheduling as true skips creating a new upload worker.
			if (!noScheduling) {
				scheduleCampaignUploadWorker();
			}

			log("SDK_FLOW - METHOD_END", TAG + ".upload()");
			return;
		}

		uploadBatch(callback);

		log("SDK_FLOW - METHOD_END", TAG + ".upload()");
	}

	/**
	 * Handles the upload response
	 */

	public static void onUploadResponse(CompletionCallback callback, List<CampaignInteraction> interactionsList, JSONObject response) {
		logResponseObject(HttpMethod2.POST, "consumers/:ad_id/interact", response, false);

		// Any failure path keeps the interactions stored, so they are sent again on a later
		// upload.
		if (response == null) {
			log("WARNING", "uploadBatch: response is null");

			notifyFailure(callback);
			return;
		}

		if (!response.has("data") || response.isNull("data")) {
			log("ERROR", "Could not process batch interact, response is NULL or missing 'data' element");
			notifyFailure(callback);
			return;
		}

		// Only data == 1 counts as success. Non-numeric data reads as 0 and is treated as a
		// failure.
		final int result = response.optInt("data", 0);

		if (result == 1) {
			log("SDK_FLOW", "Batch interact succeeded");
			// The upload time is recorded only on success, so failed uploads do not start the
			// 5-minute wait.
			deleteInteractions(interactionsList);

			final long timestamp = System.currentTimeMillis();
			storeLastUploadTime(timestamp);

			notifySuccess(callback);
		} else {
			log("WARNING", "Batch interact failed, data is " + result);

			notifyFailure(callback);
		}
	}

	/**
	 * On error upload response callback
	 */

	public static void onUploadError(CompletionCallback callback, VolleyError error) {
		logNetworkErrorVolley(HttpMethod2.POST, "consumers/:ad_id/interact", error);

		notifyFailure(callback);
	}

	/**
	 * Schedules an instance of {@link CampaignUploadWorker} to be run.
	 * If an instance is already scheduled, it will be replaced.
	 */
	public static void scheduleCampaignUploadWorker() {
		log("SDK_FLOW - METHOD_START", TAG + ".scheduleCampaignUploadWorker()");

		final WorkManager workManager = WorkManager.getInstance();

		// Without a scheduler nothing is scheduled, and the caller gets no error.
		if (workManager == null) {
			log("ERROR", "WorkManager.getInstance() is NULL");

			log("SDK_FLOW - METHOD_END", TAG + ".scheduleCampaignUploadWorker()");
			return;
		}

		// Cancel any existing upload work before scheduling a new one
		workManager.cancelAllWorkByTag("cyrifen_upload_campaign_work");

		// The 300000 ms (5 minute) delay matches the throttle in shouldUpload(), so the worker
		// runs once uploading is allowed again.
		final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(CampaignUploadWorker.class)
				.setInitialDelay(300000L, TimeUnit.MILLISECONDS)
				.addTag("cyrifen_upload_campaign_work");

		final OneTimeWorkRequest workRequest = builder.build();

		workManager.enqueue(workRequest);

		log("SDK_FLOW - METHOD_END", TAG + ".scheduleCampaignUploadWorker()");
	}

	/**
	 * Stores the last upload timestamp in the database.
	 *
	 * @param timestamp The epoch timestamp to store.
	 */
	public static void storeLastUploadTime(final long timestamp) {
		checkInitialised();

		try (Realm realm = CyrifenInit.getRealm()) {
			realm.executeTransaction(transactionRealm -> writeLastUploadTime(realm, timestamp, transactionRealm));
		} finally {
			log("SDK_FLOW - METHOD_END", TAG + ".store()");
		}
	}

	/**
	 * Null before initialise().
	 */
	public static MultiProcessStorage getStorage() {
		return storage;
	}

}

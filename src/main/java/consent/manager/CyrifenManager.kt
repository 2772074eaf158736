/*
 * Runs a consent flow for tracking as one shared object. startTracking reads the advertising ID
 * and downloads consent models and the user's stored consents. It then asks for GDPR consent and
 * location permissions through dialogs when needed, uploads the result, and reports whether
 * tracking can start through resultCallback. Each step calls the next one directly instead of
 * returning to a caller; ad-ID and network work runs off the main thread, and the result comes
 * back on the main thread before the next step. One ConsentManagerState, reloaded at entry points
 * and written with saveState after changes, carries flags, models, consents and the ad ID between
 * steps and runs. init must set the context before startTracking or stopTracking, and
 * startTracking must supply the activity before any dialog is shown.
 */
package consent.manager

import ai.cyrifen.sdk.R
import ai.cyrifen.sdk.core.CyrifenLogger
import ai.cyrifen.sdk.core.CyrifenUtils
import ai.cyrifen.sdk.core.MultiProcessStorage
import ai.cyrifen.sdk.core.UserManager
import ai.cyrifen.sdk.data.exceptions.UninitialisedException
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import callbacks.ResultCallback
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import consent.ConsentManagerState
import consent.ConsentModel
import consent.UserConsent
import consent.UserConsentPayload
import consent.findConsentModel
import dialogs.ConsentDialogBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import persistence.saveConsentManagerState
import sdk.settings.Endpoints
import sdk.settings.HttpMethod2 as HttpMethod
import consent.ConsentType
import types.ManagerState
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Held as a Kotlin object, so every caller shares the same context, activity, queue, callbacks and
 * state; a second startTracking while a flow is running replaces the activity and callback the
 * first flow reports to.
 */
internal object CyrifenManager {
    private val TAG = CyrifenManager::class.java.simpleName

    /**
     * Set only by init, which returns early once it is set, so the first Context passed in stays
     * for as long as this object lives; isInitialised tests this field.
     */
    lateinit var context: Context
    /**
     * Set by startTracking and used to inflate and show every dialog and to request permissions;
     * reading it before startTracking throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity
    /**
     * Created in init and passed to CyrifenUtils.getHeaders for every request; it also holds the
     * cached user JSON compared in hasUserChanged.
     */
    private lateinit var storage: MultiProcessStorage
    /**
     * Created in init; enqueueRequest creates it again if it is still null.
     */
    private var requestQueue: RequestQueue? = null

    private var resultCallback: ResultCallback<Boolean>? = null
    /**
     * When non-null, finish runs this instead of calling resultCallback; startTracking resets it
     * to null.
     */
    private var onFinished: Runnable? = null
    /**
     * Loaded when the object is first used and replaced by loadState at entry points; the private
     * setter means only this object can swap the instance, though callers can still read it.
     */
    var state = ConsentManagerState.load()
        private set


    /**
     * API level 29; the location steps branch on whether the device is below, equal to or above
     * it.
     */
    private val android10Api = Build.VERSION_CODES.Q
    private val sdkVersion = Build.VERSION.SDK_INT

    /**
     * True only on exactly API 29, so API 30 and above take runAndroidAbove10.
     */
    private val isAndroid10: Boolean
        get() = sdkVersion == android10Api

    /*** SYSTEM ***/

    private fun loadState() {
        CyrifenLogger.log("STORAGE", "Loading ConsentManagerState:")
        // Swaps state for the instance ConsentManagerState.load returns, so each entry point
        // starts from what was last written with saveState.
        state = ConsentManagerState.load()
        CyrifenLogger.log("STORAGE - DATA", "" + state)
    }

    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        IOException::class
    )
    /**
     * Blocks on Play services and throws if called on the main thread, which is why checkAdId runs
     * it on Dispatchers.Default.
     */
    private fun fetchAdvertisingIdInfo(): AdvertisingIdClient.Info? =
    // Intentionally not running with try-catch, as it is handled in checkAdId().
        AdvertisingIdClient.getAdvertisingIdInfo(context);

    private fun hasForegroundPermission(): Boolean {
        // Either coarse or fine location counts as foreground access, so a user who granted only
        // approximate location still passes.
        val has = hasPermission("android.permission.ACCESS_COARSE_LOCATION")
                || hasPermission("android.permission.ACCESS_FINE_LOCATION")
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "hasForegroundPermission? $has")
        return has
    }

    private fun hasBackgroundPermission(): Boolean {
        // Below API 29 there is no separate background permission, so this is true there; on API
        // 28 it is true even with no location permission at all.
        val has = sdkVersion < android10Api
                || hasPermission("android.permission.ACCESS_BACKGROUND_LOCATION")
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "hasBackgroundPermission? $has")
        return has
    }

    private fun hasPermission(permission: String): Boolean {
        // Only PERMISSION_GRANTED counts; PERMISSION_DENIED gives false.
        val granted = ContextCompat.checkSelfPermission(context, permission)
        return granted == PackageManager.PERMISSION_GRANTED
    }


    /**************/
    /*** CONFIG ***/
    /**************/

    @Throws(UninitialisedException::class)
    fun startTracking(activity: Activity, resultCallback: ResultCallback<Boolean>?) {
        CyrifenLogger.log("SDK_FLOW", "Step 0 - Preparation")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.startTracking()")

        // init must have run first, because storage, network and the permission checks all need
        // the context.
        if (!isInitialised()) {
            throw UninitialisedException("context")
        }

        loadState()
        // Kept for the dialogs and permission requests later in the flow, which can run long after
        // this method returns.
        this.activity = activity
        onFinished = null
        this.resultCallback = resultCallback

        // Saved so canStartTracking still sees the request on later runs until stopTracking clears
        // it.
        state.isStartRequestedFlag = true

        state.changeState(ManagerState.STARTED)
        saveState()
        // Starts the chain checkAdId, fetchConsentModels, fetchUserConsents, checkConsents, the
        // location steps, sendConsentsToServer and finish; this method returns right after the
        // first coroutine is launched, and the result reaches resultCallback later.
        checkAdId()
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.startTracking()")
    }

    fun stopTracking() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.stopTracking()")

        if (!isInitialised()) {
            throw UninitialisedException("context")
        }

        loadState()
        // Only clears the start request: a flow that is already running goes on, but
        // canStartTracking reports false from now on.
        state.isStartRequestedFlag = false
        saveState()
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.stopTracking()")
    }


    fun canStartTracking(): Boolean {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.canStartTracking()")
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "state = " + state)
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "isInitialised() = " + isInitialised())
        CyrifenLogger.log(
            CyrifenLogger.LOG_TAG,
            "state.startRequested = " + state.isStartRequestedFlag
        )
        CyrifenLogger.log(
            CyrifenLogger.LOG_TAG,
            "state.check(ConsentType.GDPR) = " + state.isConsentAccepted(
                ConsentType.GDPR
            )
        )

        // Reads the in-memory state without reloading it, and all four conditions must hold; for
        // example, initialised, start requested and GDPR accepted but neither coarse nor fine
        // location granted gives false.
        return (isInitialised() && state.isStartRequestedFlag
                && state.isConsentAccepted(ConsentType.GDPR)
                && hasForegroundPermission())
    }

    fun canStartWithContext(context: Context): Boolean {
        // init returns early if a context is already set, so the given context is used only on the
        // first call.
        init(context)
        // Unlike canStartTracking, this needs a stored ad ID, tracking enabled,
        // isUserConsentAccepted for GDPR and background access (always true below API 29), and it
        // ignores the start request flag.
        return (state.adIdString != null && state.isTrackingEnabled
                && state.isUserConsentAccepted(ConsentType.GDPR)
                && hasBackgroundPermission())
    }

    private fun onConsentModelsError(
        continuation: Continuation<List<ConsentModel>?>,
        error: VolleyError
    ) {
        CyrifenLogger.logNetworkErrorVolley(
            HttpMethod.GET, "consents/:language_key/android", error
        )
        // Resuming with null rather than an exception lets fetchConsentModels treat a network
        // failure like a bad response and end the flow with finish(false).
        continuation.resume(null)
    }

    private fun parseConsentModelsResponse(
        continuation: Continuation<List<ConsentModel>?>,
        response: JSONObject?
    ) {
        CyrifenLogger.logResponseObject(
            HttpMethod.GET, "consents/:language_key/android", response, false
        )

        // Response received.
        if (response != null && response.has("data")) {
            // Any parse failure resumes with null, so one malformed item discards the whole list
            // instead of keeping the items parsed before it.
            try {
                val data = response.getJSONArray("data")

                val serverConsentModels: MutableList<ConsentModel> =
                    ArrayList()
                for (i in 0 until data.length()) {
                    val item = data.getJSONObject(i)
                    val serverConsentModel = ConsentModel.fromJson(item)
                    serverConsentModels.add(serverConsentModel)
                }
                // Every path through this method resumes the continuation exactly once; a second
                // resume of a suspendCoroutine continuation throws IllegalStateException.
                continuation.resume(serverConsentModels)
            } catch (e: JSONException) {
                CyrifenLogger.log("JSON_ERROR", "Failed to parse consent models: " + e.message)
                continuation.resume(null)
            } catch (e: Exception) {
                CyrifenLogger.log(
                    "ERROR",
                    "Unexpected error parsing consents models: " + e.message
                )
                continuation.resume(null)
            }
        } else {
            // Response without "data".
            CyrifenLogger.log("ERROR", "No data-field")
            continuation.resume(null)
        }
    }

    private fun onUploadConsentsError(continuation: Continuation<Boolean?>, error: VolleyError) {
        CyrifenLogger.logNetworkErrorVolley(
            HttpMethod.POST, "consent", error
        )
        // Failure is signalled with null, not false; sendConsentsToServer only acts on true, so a
        // failed upload leaves shouldUploadFlag as it was.
        continuation.resume(null)
    }


    /******************************/
    /*** SEND CONSENTS TO SERVER ***/
    /******************************/

    private fun onUploadConsentsResponse(
        continuation: Continuation<Boolean?>,
        response: JSONObject?
    ) {
        CyrifenLogger.logResponseObject(
            HttpMethod.POST, "consent", response, false
        )
        // Response received.
        if (response != null && response.has("data")) {
            // Only the presence of a data field is checked; its contents are not read.
            continuation.resume(true)
        } else {
            // Response without "data".
            CyrifenLogger.log("ERROR", "No data-field")
            continuation.resume(null)
        }
    }

    private fun createUploadConsentsRequest(
        content: JSONObject,
        continuation: Continuation<Boolean?>
    ): JsonObjectRequest {
        val requestUrl = Endpoints.consent.url
        val successListener =
            Response.Listener { response: JSONObject? ->
                onUploadConsentsResponse(continuation, response)
            }
        val errorListener =
            Response.ErrorListener { error: VolleyError ->
                onUploadConsentsError(
                    continuation,
                    error
                )
            }
        // Request method 1 is POST.
        return object : JsonObjectRequest(
            1, requestUrl, content, successListener, errorListener
        ) {
            /**
             * The header values are derived from the body's string form, its content type and the
             * consent path, so the object hashed here must be the same content sent as the body.
             */
            override fun getHeaders(): Map<String, String> = CyrifenUtils.getHeaders(
                storage,
                "POST",
                bodyContentType,
                CyrifenUtils.encodeBodyHash(content.toString()),
                Endpoints.consent.path
            )
        }
    }

    fun init(context: Context) {
        // Once context is set, later calls change nothing, even when they pass a different
        // Context.
        if (isInitialised()) {
            return
        }

        this.context = context
        CyrifenLogger.init(context)
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.init()")
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Android version = $sdkVersion")
        storage =
            MultiProcessStorage.create(context, "cyrifen_multi_process_storage")
        // Created up front so later requests can be added at once; enqueueRequest also creates it
        // on demand.
        requestQueue = Volley.newRequestQueue(context)
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.init()")
    }

    fun forceAskConsents(forceAskConsents: Boolean) {
        CyrifenLogger.log("SDK_FLOW", "Step 0 - Preparation")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.forceAskConsents($forceAskConsents)")
        loadState()
        // Saved flag read by shouldAskConsents; while it stays true, consents are asked on every
        // run whatever isConsentRequestExpired says.
        state.isForceAskFlag = forceAskConsents
        saveState()
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.forceAskConsents($forceAskConsents)")
    }

    private fun fetchConsentModels() {
        CyrifenLogger.log("SDK_FLOW", "Step 2 - Fetch consent models")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.fetchConsentModels()")
        state.changeState(ManagerState.FETCHING_CONSENT_MODELS)
        // isTrackingEnabled holds the opposite of the limit-ad-tracking setting read in checkAdId,
        // so a user who limits ad tracking ends the flow here before any consent data is
        // requested.
        if (!state.isTrackingEnabled) {
            CyrifenLogger.log("ERROR", "Ad ID tracking not allowed")
            finish(false)
            return
        }
        // The download runs on IO and its result is handled on Main, where the flow goes on to
        // fetchUserConsents; nothing in this object cancels this coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            val serverConsentModels = downloadConsentModels()
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "serverConsentModels = $serverConsentModels")
            withContext(Dispatchers.Main) {
                // Null covers no network, an HTTP error, a missing data field or bad JSON; the
                // flow ends with false and the stored models stay as they were.
                if (serverConsentModels == null) {
                    CyrifenLogger.log("ERROR", "serverConsentModels are null")
                    finish(false)
                    return@withContext
                }
                // Saved before fetchUserConsents because the GDPR and location dialogs later look
                // up their text in this list through findConsentModel.
                state.consentModelList = serverConsentModels
                saveState()
                fetchUserConsents()
            }
        }
        // Logged as soon as the coroutine is launched, before the download has finished.
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.fetchConsentModels()")
    }

    private suspend fun downloadConsentModels(): List<ConsentModel>? = suspendCoroutine { continuation ->
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.downloadConsentModels()")
        // Offline, the continuation resumes with null at once and no request is queued.
        if (!CyrifenUtils.isNetworkConnected(context)) {
            CyrifenLogger.log("NETWORK", "Network not available, cancelling downloadConsentModels()")
            continuation.resume(null)
            return@suspendCoroutine
        }

        val data = HashMap<String, Any>()
        // The language code fills the language_key part of the path, and the same map builds both
        // the URL here and the path used for the headers.
        data["language_key"] = UserManager.getLanguageCode()

        val jsonRequest = createConsentModelsRequest(continuation, data)
        CyrifenLogger.logRequest(
            HttpMethod.GET, Endpoints.consentsAndroid.buildUrl(data)
        )
        // The coroutine stays suspended until one of the Volley listeners built in
        // createConsentModelsRequest resumes it.
        enqueue(configureRequest(jsonRequest, TAG))
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.downloadConsentModels()")
    }

    private fun configureRequest(
        jsonRequest: JsonObjectRequest,
        tag: String
    ): JsonObjectRequest {
        // Every request from this object carries TAG as its queue tag, and responses are never
        // cached, so each run asks the server again.
        jsonRequest.setTag(tag)
        jsonRequest.setRetryPolicy(CyrifenUtils.retryPolicy)
        jsonRequest.setShouldCache(false)
        return jsonRequest
    }

    private fun createConsentModelsRequest(
        continuation: Continuation<List<ConsentModel>?>,
        data: HashMap<String, Any>
    ): JsonObjectRequest {
        val requestUrl = Endpoints.consentsAndroid.buildUrl(data)
        val successListener =
            Response.Listener { response: JSONObject? ->
                parseConsentModelsResponse(continuation, response)
            }
        val errorListener =
            Response.ErrorListener { error: VolleyError ->
                onConsentModelsError(
                    continuation, error
                )
            }
        // Request method 0 is GET.
        return object : JsonObjectRequest(
            0, requestUrl, null, successListener, errorListener
        ) {
            /**
             * A GET has no body, so the headers use an empty content type, the hash of an empty
             * string and the resolved path rather than the full URL.
             */
            override fun getHeaders(): Map<String, String> {
                val bodyHash = CyrifenUtils.encodeBodyHash("")
                return CyrifenUtils.getHeaders(
                    storage,
                    "GET",
                    "",
                    bodyHash,
                    Endpoints.consentsAndroid.resolvePath(data)
                )
            }
        }
    }

    private fun fetchUserConsents() {
        CyrifenLogger.log("SDK_FLOW", "Step 3 - Fetch user consents")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.fetchUserConsents()")
        state.changeState(ManagerState.FETCHING_USER_CONSENTS)
        if (!state.isTrackingEnabled) {
            CyrifenLogger.log("ERROR", "Ad ID tracking not allowed")
            finish(false)
            return
        }

        // An earlier upload that failed for lack of network wins: the local consents are uploaded
        // first, and sendConsentsToServer(true) then goes straight to checkConsents without
        // downloading the server copy.
        if (state.shouldUploadFlag) {
            CyrifenLogger.log(
                "SDK_FLOW",
                "Failed to upload user consents previously, trying now instead of fetching them from the server"
            )
            sendConsentsToServer(true)
            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.fetchUserConsents()")
            return
        }

        // Without an ad ID the server consents cannot be looked up, so the flow ends with
        // finish(false).
        if (state.adIdString == null) {
            finish(false)
            return
        }

        // Load user consents.
        CoroutineScope(Dispatchers.IO).launch {
            val userConsents = downloadUserConsents()
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "userConsents = $userConsents")
            withContext(Dispatchers.Main) {
                // On null (offline, no ad ID, HTTP error or bad JSON) the stored user consents are
                // kept and the checks still run.
                if (userConsents != null) {
                    state.userConsentList = userConsents
                    saveState()
                }

                // Check for differences.
                checkConsents()
            }
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.fetchUserConsents()")
    }

    /*** USER CONSENTS ***/
    private suspend fun downloadUserConsents(): List<UserConsent>? = suspendCoroutine { continuation ->
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.downloadUserConsents()")
        // Offline or without an ad ID, the continuation resumes with null and no request is made.
        if (!CyrifenUtils.isNetworkConnected(context)) {
            CyrifenLogger.log("NETWORK", "Network not available, cancelling downloadUserConsents()")
            continuation.resume(null)
            return@suspendCoroutine
        }
        if (state.adIdString == null) {
            continuation.resume(null)
            return@suspendCoroutine
        }
        // The ad ID fills the ad_id part of the consent path for both the URL and the header path.
        val adId = state.adIdString!!
        val data = HashMap<String, Any>()
        data["ad_id"] = adId
        val jsonRequest = createUserConsentsRequest(continuation, data)
        CyrifenLogger.logRequest(HttpMethod.GET, Endpoints.consentAdId.buildUrl(data))
        enqueue(configureRequest(jsonRequest, TAG))
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.downloadUserConsents()")
    }

    /*** NETWORKING ***/
    private fun createUserConsentsRequest(
        continuation: Continuation<List<UserConsent>?>,
        data: HashMap<String, Any>
    ): JsonObjectRequest {
        val requestUrl = Endpoints.consentAdId.buildUrl(data)
        val successListener =
            Response.Listener { response: JSONObject? ->
                parseUserConsentsResponse(continuation, response)
            }
        val errorListener =
            Response.ErrorListener { error: VolleyError -> onUserConsentsError(continuation, error) }
        // Request method 0 is GET.
        return object : JsonObjectRequest(
            0, requestUrl, null, successListener, errorListener
        ) {
            /**
             * Same header scheme as createConsentModelsRequest, with the path resolved for the ad
             * ID.
             */
            override fun getHeaders(): Map<String, String> {
                val bodyHash = CyrifenUtils.encodeBodyHash("")
                return CyrifenUtils.getHeaders(storage, "GET", "", bodyHash, Endpoints.consentAdId.resolvePath(data))
            }
        }
    }

    private fun parseUserConsentsResponse(
        continuation: Continuation<List<UserConsent>?>,
        response: JSONObject?
    ) {
        CyrifenLogger.logResponseObject(HttpMethod.GET, "consent/:ad_id", response, false)

        // Response received.
        if (response != null && response.has("data")) {
            // As in parseConsentModelsResponse, any failure discards every item and resumes with
            // null, so fetchUserConsents keeps the old list.
            try {
                val userConsents: MutableList<UserConsent> =
                    ArrayList()

                // Parse user consents
                val userConsentsJson = response.getJSONArray("data")
                for (i in 0 until userConsentsJson.length()) {
                    val item = userConsentsJson.getJSONObject(i)
                    val userConsent = UserConsent.fromJson(item)
                    userConsents.add(userConsent)
                }

                continuation.resume(userConsents)
            } catch (e: JSONException) {
                CyrifenLogger.log("JSON_ERROR", "Failed to parse user consents: " + e.message)
                continuation.resume(null)
            } catch (e: Exception) {
                CyrifenLogger.log(
                    "ERROR",
                    "Unexpected error parsing user consents: " + e.message
                )
                continuation.resume(null)
            }
        } else {
            // Response without "data".
            CyrifenLogger.log("ERROR", "No data-field")
            continuation.resume(null)
        }
    }

    private fun onUserConsentsError(
        continuation: Continuation<List<UserConsent>?>,
        error: VolleyError
    ) {
        CyrifenLogger.logNetworkErrorVolley(HttpMethod.GET, "consent/:ad_id", error)
        // A failed download does not end the flow; fetchUserConsents keeps the stored consents and
        // goes on to checkConsents.
        continuation.resume(null)
    }

    private fun finish(success: Boolean? = null) {
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "finish($success)")
        // Resets the manager state to NONE for every outcome, success or failure.
        state.changeState(ManagerState.NONE)

        // The onFinished-listener takes precedence over the resultCallback.
        if (onFinished != null) {
            onFinished!!.run()
        } else {
            // With success null, as when sendConsentsToServer calls this, the callback gets
            // canStartTracking(); for example, GDPR accepted, start requested and coarse location
            // granted report true even while the upload is still pending or after it fails.
            resultCallback?.onResult(success ?: canStartTracking())
        }
    }


    /**********************/
    /*** USER UPDATE ***/
    /**********************/
    private fun hasUserChanged(): Boolean {
        // Compared as serialized JSON strings against the copy cached after the last upload.
        val storedUser = storage.getString("cached_user", "")
        val newUser = UserManager.getUser().toJson().toString()
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "storedUser = $storedUser")
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "user = $newUser")
        return storedUser != newUser
    }

    private fun uploadUser() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.uploadUser()")
        // UserManager is initialised with the stored context before its user is read.
        UserManager.init(context)
        if (hasUserChanged()) {
            CyrifenLogger.log("SDK_FLOW", "User has changed, uploading...")
            UserManager.upload()
            // The cache is written right after upload is called, so the next run with an identical
            // user skips the upload.
            storage.putString("cached_user", UserManager.getUser().toJson().toString()).commit()
        } else {
            CyrifenLogger.log("SDK_FLOW", "User has not changed, no need to upload")
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.uploadUser()")
    }

    private fun checkAdId() {
        CyrifenLogger.log("SDK_FLOW", "Step 1 - Check Ad ID")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkAdId()")
        state.changeState(ManagerState.CHECKING_AD_ID)
        // Runs on Dispatchers.Default because fetchAdvertisingIdInfo blocks; an exception from it,
        // or from the code run directly in the Main block below, ends the flow with finish(false).
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val adIdInfo = fetchAdvertisingIdInfo()
                withContext(Dispatchers.Main) {
                    // Clear data on id change or tracking disable.
                    if (adIdInfo == null || (state.adIdString != adIdInfo.id
                                || state.isTrackingEnabled == adIdInfo.isLimitAdTrackingEnabled)
                    ) {
                        val reason =
                            if (adIdInfo == null) "adId == null" else if (state.adIdString != adIdInfo.id) "adId changed from " + state.adIdString + " to " + adIdInfo.id else "tracking allowed changed from " + state.isTrackingEnabled + " to " + !adIdInfo.isLimitAdTrackingEnabled
                        CyrifenLogger.log("WARNING",
                            "Clearing server consents because: $reason")
                        clearServerConsents()
                    }

                    // Store ad ID
                    if (adIdInfo != null) {
                        val adId = adIdInfo.id
                        val trackingAllowed = !adIdInfo.isLimitAdTrackingEnabled
                        state.adIdString = adId
                        state.isTrackingEnabled = trackingAllowed
                    }
                    saveState()

                    // The user is only uploaded while tracking is allowed.
                    if (state.isTrackingEnabled) {
                        uploadUser()
                    }

                    // Fetch consent models.
                    fetchConsentModels()
                    CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkAdId()")
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    CyrifenLogger.log("ERROR", "Could not load ad ID: " + e.message)
                    finish(false)
                }
            }
        }
    }

    private fun clearServerConsents() {
        // Makes no request and changes no state; it only logs.
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.clearSeverConsents()")
        CyrifenLogger.log(
            CyrifenLogger.LOG_TAG,
            "This is a no-op, because:[br]- If the Ad ID changed, the new Ad ID will be uploaded and used[br]- If only limit tracking was enabled, we shouldn't communicate about the Ad ID any more and Cyrifen will be stopped at the beginning of Step 2 - Fetch consent models"
        )
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.clearSeverConsents()")
    }

    private fun saveState() {
        CyrifenLogger.log("STORAGE", "Saving ConsentManagerState:")
        CyrifenLogger.log("STORAGE - DATA", "" + state)
        // Writes the whole state; steps call this after each change that must survive the next
        // loadState.
        saveConsentManagerState(state)
    }


    //################
    //##### ASKS #######
    //################
    private fun shouldAskConsents(): Boolean {
        // Reloads first, so the flags come from the last saved state rather than from changes made
        // earlier in this flow and not yet saved.
        loadState()

        // Example: force flag false and request not expired gives false, and checkConsents then
        // skips every dialog and only reads the current permissions.
        val should = state.isForceAskFlag || state.isConsentRequestExpired()
        var reason: String? = null
        reason =
            if (state.isForceAskFlag) "forceAskConsents is true" else if (state.isConsentRequestExpired()) "ask consent timing is valid" else "forceAskConsents is false and ask consent timing is invalid"
        CyrifenLogger.log(
            "SDK_FLOW",
            "shouldAskConsents? " + (if (should) "yes" else "no") + " because " + reason
        )
        return should
    }

    // Step 4
    private fun checkConsents() {
        CyrifenLogger.log("SDK_FLOW", "Step 4 - Checking consents")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkConsents()")
        state.changeState(ManagerState.CHECKING_CONSENTS)
        // Asking leads through the GDPR and location dialogs; not asking goes to
        // autoCheckPermissions, which records the current system grants and then uploads.
        if (shouldAskConsents()) {
            checkGdpr()
        } else {
            autoCheckPermissions()
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkConsents()")
    }

    /*** STEP 4B - GDPR ***/
    private fun checkGdpr() {
        CyrifenLogger.log("SDK_FLOW", "Step 4b - GDPR consent")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.checkGdpr()")

        // User has consented -> can start without asking again.
        if (state.isUserConsentAccepted(ConsentType.GDPR)) {
            // The location steps are only reached once GDPR is accepted; every refusal path goes
            // to autoCheckPermissions instead.
            checkAndroidBelow10LocationPermissions()
        } else {
            runGdprConsent()
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.checkGdpr()")
    }

    private fun runGdprConsent() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runGdprConsent()")
        // When asking is no longer allowed for GDPR, no dialog is shown and only the current
        // system permissions are recorded.
        if (!state.mayAskConsent(ConsentType.GDPR)) {
            autoCheckPermissions()
            return
        }
        val config = state.config
        // No config counts as using the GDPR dialog.
        val useGdpr = (config == null
                || config.useGdprFeature)
        if (useGdpr) {
            // Ask for GDPR.
            CyrifenLogger.log("SDK_FLOW", "SDK uses GDPR consent feature")
            askGdprConsent()
            return
        }
        CyrifenLogger.log("SDK_FLOW", "SDK doesn't use GDPR consent feature")
        // With the dialog feature off, the app's own GDPR answer decides instead.
        if (state.isAppConsentAccepted(ConsentType.GDPR)) {
            // The app said "true".
            state.acceptConsents(ConsentType.GDPR)
            saveState()
            checkAndroidBelow10LocationPermissions()
            return
        }
        // Not saved here because autoCheckPermissions saves the whole state before uploading.
        state.refuseConsents(ConsentType.GDPR)
        autoCheckPermissions()
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runGdprConsent()")
    }

    private fun askGdprConsent() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.askGdprConsent()")

        // Create dialog.
        val dialogView = View.inflate(activity, R.layout.dialog_consent, null)
        val consentDialog = ConsentDialogBinding(dialogView)
        // The dialog text comes from the consent model list saved in fetchConsentModels.
        val consentModel = findConsentModel(
            state.consentModelList, ConsentType.GDPR
        )
        consentDialog.bind(consentModel)

        // Not cancelable and not closed by touches outside, so the positive and negative buttons
        // are meant to end the dialog.
        val dialog = AlertDialog.Builder(activity).setView(consentDialog.view).setCancelable(false)
            .setOnCancelListener { di: DialogInterface ->
                this.onGdprCancel(di)
            }.create()
        dialog.setCanceledOnTouchOutside(false)
        consentDialog.setOnPositive { view: View? ->
            this.onGdprPositive(
                dialog, view
            )
        }
        consentDialog.setOnNegative { view: View? ->
            this.onGdprNegative(
                dialog, view
            )
        }

        // Set state.
        ConsentManagerState.markAsked()
        // markAsked is called on ConsentManagerState itself, not on the state instance, so state
        // is reloaded afterwards instead of being changed directly.
        loadState()

        // Show dialog.
        try {
            // A finishing activity cannot host the dialog, so the flow ends with false; show can
            // also throw, for example when the activity's window is gone, and that is handled the
            // same way.
            if (!activity.isFinishing) {
                dialog.show()
                consentDialog.onShown()
            } else {
                CyrifenLogger.log("WARNING", "Could not show GdprConsentDialog: Activity is finishing")
                finish(false)
            }
        } catch (e: Exception) {
            CyrifenLogger.log("ERROR", "Could not show GdprConsentDialog: " + e.message)
            dialog.dismiss()
            finish(false)
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.askGdprConsent()")
    }

    private fun onGdprPositive(dialog: AlertDialog, view: View?) {
        CyrifenLogger.log("SDK_FLOW", "GdprConsentDialog.onPositive()")
        dialog.dismiss()
        // Saved before the location steps so the acceptance is kept even if the flow stops at a
        // permission request.
        state.acceptConsents(ConsentType.GDPR)
        saveState()
        checkAndroidBelow10LocationPermissions()
    }

    private fun onGdprNegative(dialog: AlertDialog, view: View?) {
        CyrifenLogger.log("SDK_FLOW", "GdprConsentDialog.onNegative()")
        dialog.dismiss()
        // Declining skips all location dialogs: the refusal is counted, and autoCheckPermissions
        // records only what the system already grants, then saves and uploads.
        state.countRefusals(ConsentType.GDPR)
        saveState()
        autoCheckPermissions()
    }

    private fun onGdprCancel(di: DialogInterface) {
        CyrifenLogger.log("SDK_FLOW", "GdprConsentDialog.onCancel()")
        // Handled like the negative button; autoCheckPermissions then saves the counted refusal
        // with the rest of the state.
        state.countRefusals(ConsentType.GDPR)
        autoCheckPermissions()
    }

    // Step 4c
    private fun checkAndroidBelow10LocationPermissions() {
        CyrifenLogger.log("SDK_FLOW", "Step 4c - Android < 10 location permission")
        CyrifenLogger.log(
            "SDK_FLOW - METHOD_START",
            "$TAG.checkAndroidBelow10LocationPermissions()"
        )
        // Chooses the path by API level: below 29 here, exactly 29 in runAndroid10, above 29 in
        // runAndroidAbove10.
        if (sdkVersion < android10Api) {
            runAndroidBelow10()
        } else {
            checkAndroidIs10LocationPermissions()
        }
        CyrifenLogger.log(
            "SDK_FLOW - METHOD_END",
            "$TAG.checkAndroidBelow10LocationPermissions()"
        )
    }

    /*** STEP 4C - LOCATION BELOW 10 ***/
    private fun runAndroidBelow10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runAndroidBelow10()")
        // Below API 29, foreground access also covers background use, so one granted permission
        // accepts both location types.
        if (hasForegroundPermission()) {
            val locationTypes = arrayOf(
                ConsentType.IN_APP_LOCATION
                , ConsentType.ALWAYS_LOCATION
            )
            state.acceptConsents(*locationTypes)
            saveState()
            sendConsentsToServer()
            return
        }
        val config = state.config
        // A config that forbids asking, or a type that may no longer be asked, falls through to
        // refusing both types.
        if (config == null || config.askLocationPermissions) {
            if (state.mayAskConsent(ConsentType.ALWAYS_LOCATION)) {
                // The flow pauses here; the dialog's positive button goes on to request the
                // permission with code 35001.
                showLocationRationale(ConsentType.ALWAYS_LOCATION, 35001)
                CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runAndroidBelow10()")
                return
            }
        }
        state.refuseConsents(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)
        saveState()
        sendConsentsToServer()
    }

    /*** STEP 4D - LOCATION ON 10 ***/
    private fun checkAndroidIs10LocationPermissions() {
        CyrifenLogger.log("SDK_FLOW", "Step 4d - Android == 10 location permission")
        CyrifenLogger.log(
            "SDK_FLOW - METHOD_START",
            "$TAG.checkAndroidIs10LocationPermissions()"
        )
        if (isAndroid10) {
            runAndroid10()
        } else {
            runAndroidAbove10()
        }
        CyrifenLogger.log(
            "SDK_FLOW - METHOD_END",
            "$TAG.checkAndroidIs10LocationPermissions()"
        )
    }

    private fun runAndroid10() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runAndroid10()")
        // With foreground granted, in-app is accepted at once and background access decides the
        // always type.
        if (hasForegroundPermission()) {
            state.acceptConsents(ConsentType.IN_APP_LOCATION)
            saveState()
            if (hasBackgroundPermission()) {
                state.acceptConsents(ConsentType.ALWAYS_LOCATION)
                saveState()
                sendConsentsToServer()
                return
            }
            val config = state.config
            // Only a config that explicitly forbids asking refuses without a dialog; a missing
            // config goes on to the rationale below.
            if (config != null && !config.askLocationPermissions) {
                state.refuseConsents(ConsentType.ALWAYS_LOCATION)
                saveState()
                sendConsentsToServer()
                return
            }
        } else {
            val config = state.config
            if (config != null && !config.askLocationPermissions) {
                state.refuseConsents(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)
                saveState()
                sendConsentsToServer()
                return
            }
        }

        // On API 29 a single ALWAYS_LOCATION rationale with code 35002 is shown, whether or not
        // foreground access was granted.
        val locationType = ConsentType.ALWAYS_LOCATION
        if (!state.mayAskConsent(locationType)) {
            state.refuseConsents(ConsentType.IN_APP_LOCATION, locationType)
            saveState()
            sendConsentsToServer()
            return
        }
        showLocationRationale(locationType, 35002)
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runAndroid10()")
    }

    private fun runAndroidAbove10() {
        CyrifenLogger.log("SDK_FLOW", "Step 4e - Android > 10 location permission")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.runAndroidAbove10()")
        // Above API 29, background access is asked in its own step after foreground access,
        // through prepareAskBackground.
        if (hasForegroundPermission()) {
            state.acceptConsents(ConsentType.IN_APP_LOCATION)
            saveState()
            if (hasBackgroundPermission()) {
                state.acceptConsents(ConsentType.ALWAYS_LOCATION)
                saveState()
                sendConsentsToServer()
                return
            }
            val config = state.config
            if (config == null || config.askLocationPermissions) {
                prepareAskBackground()
                return
            }
            state.refuseConsents(ConsentType.ALWAYS_LOCATION)
            saveState()
            sendConsentsToServer()
            return
        }
        // Without foreground access, only the in-app rationale with code 35003 is offered from
        // here.
        val config = state.config
        if (config == null || config.askLocationPermissions) {
            val consentType = ConsentType.IN_APP_LOCATION
            if (state.mayAskConsent(consentType)) {
                showLocationRationale(consentType, 35003)
                CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.runAndroidAbove10()")
                return
            }
        }

        state.refuseConsents(ConsentType.IN_APP_LOCATION, ConsentType.ALWAYS_LOCATION)
        saveState()
        sendConsentsToServer()
    }

    private fun prepareAskBackground() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.prepareAskBackground()")
        val locationType = ConsentType.ALWAYS_LOCATION
        if (!state.mayAskConsent(locationType)) {
            state.refuseConsents(locationType)
            saveState()
            sendConsentsToServer()
            return
        }
        // The check uses ALWAYS_LOCATION, but the dialog uses the ANDROID_11_ALWAYS_LOCATION
        // model, the only type that gets a negative button in showLocationRationale.
        showLocationRationale(ConsentType.ANDROID_11_ALWAYS_LOCATION, 35004)
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.prepareAskBackground()")
    }

    private fun showLocationRationale(locationType: ConsentType, requestCode: Int) {
        CyrifenLogger.log(
            "SDK_FLOW - METHOD_START",
            "$TAG.showLocationRationale($locationType)"
        )

        // Create dialog.
        val locationDialog = ConsentDialogBinding(
                View.inflate(activity, R.layout.dialog_consent,
                        null)
        )
        val consentModel = findConsentModel(
            state.consentModelList,
            locationType
        )
        locationDialog.bind(consentModel)

        // No cancel listener is set and the dialog cannot be cancelled, so the buttons are the
        // only way on.
        val dialog = AlertDialog.Builder(activity).setView(locationDialog.view).setCancelable(false)
            .create()
        dialog.setCanceledOnTouchOutside(false)
        // Positive always leads to the system permission request for the same type and request
        // code.
        locationDialog.setOnPositive { view: View? ->
            this.onLocationRationalePositive(
                dialog,
                locationType,
                requestCode,
                view
            )
        }

        // Only the background rationale above Android 10 gets a negative option.
        if (locationType == ConsentType.ANDROID_11_ALWAYS_LOCATION) {
            if (sdkVersion > android10Api) {
                locationDialog.setOnNegative { view: View? ->
                    this.onLocationRationaleNegative(
                        dialog, view
                    )
                }
            }
        }

        // Show dialog.
        try {
            // Same guard as askGdprConsent: a finishing activity or a failed show ends the flow
            // with false.
            if (!activity.isFinishing) {
                dialog.show()
                locationDialog.onShown()
            } else {
                CyrifenLogger.log("WARNING", "Could not show LocationRationaleDialog: Activity is finishing")
                finish(false)
            }
        } catch (e: Exception) {
            CyrifenLogger.log("ERROR", "Could not show LocationRationaleDialog: " + e.message)
            dialog.dismiss()
            finish(false)
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.showLocationRationale($locationType)")
    }

    private fun onLocationRationalePositive(
        dialog: AlertDialog, locationType: ConsentType, requestCode: Int, view: View?
    ) {
        CyrifenLogger.log("SDK_FLOW", "LocationRationaleDialog.onPositive()")
        dialog.dismiss()
        // The rationale dialog is closed before the system permission dialog opens.
        askLocationPermission(locationType, requestCode)
    }

    private fun onLocationRationaleNegative(dialog: AlertDialog, view: View?) {
        CyrifenLogger.log("SDK_FLOW", "LocationRationaleDialog.onNegative()")
        dialog.dismiss()
        // Declining the background rationale records the current background permission without
        // asking the system.
        continueBackgroundLocationPermissionAndroidAbove10()
    }

    private fun askLocationPermission(locationType: ConsentType, requestCode: Int) {
        CyrifenLogger.log(
            "SDK_FLOW",
            "askLocationPermission(" + locationType + ", " + locationType.systemPermissions + ", " + permissionRequestName(requestCode) + ")"
        )
        // The request code picks the manager state for the pending request; a code outside 35001
        // to 35004 leaves the state unchanged.
        when (requestCode) {
            35001 -> state.changeState(ManagerState.ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED)
            35002 -> state.changeState(ManagerState.ANDROID_10_LOCATION_PERMISSION_REQUESTED)
            35003 -> state.changeState(
                ManagerState.ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED
            )

            35004 -> state.changeState(
                ManagerState.ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED
            )
        }
        ConsentManagerState.markAsked()
        loadState()
        // The answer arrives through the activity's onRequestPermissionsResult with this
        // requestCode, so the flow goes on from there rather than from this method.
        ActivityCompat.requestPermissions(activity, locationType.systemPermissions, requestCode)
    }

    /**
     * Used only for logging; an unknown code is logged as its number.
     */
    private fun permissionRequestName(requestCode: Int): String = when (requestCode) {
        35001 -> "ANDROID_BELOW_10_LOCATION_PERMISSION_REQUESTED"
        35002 -> "ANDROID_10_LOCATION_PERMISSION_REQUESTED"
        35003 -> "ANDROID_ABOVE_10_FOREGROUND_LOCATION_PERMISSION_REQUESTED"
        35004 -> "ANDROID_ABOVE_10_BACKGROUND_LOCATION_PERMISSION_REQUESTED"
        else -> "" + requestCode
    }

    // Step 4a
    private fun autoCheckPermissions() {
        CyrifenLogger.log("SDK_FLOW", "Step 4a - Auto-check permissions")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.autoCheckPermissions()")
        // Records the current system answers without any dialog; for example, on API 30 with fine
        // location only, in-app is accepted and always refused, while on API 28 the same grant
        // accepts both.
        if (sdkVersion < android10Api) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Android < 10")
            if (hasForegroundPermission()) {
                state.acceptConsents(ConsentType.ALWAYS_LOCATION, ConsentType.IN_APP_LOCATION)
            } else {
                state.refuseConsents(ConsentType.ALWAYS_LOCATION, ConsentType.IN_APP_LOCATION)
            }
        } else {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Android >= 10")
            if (hasForegroundPermission()) {
                state.acceptConsents(ConsentType.IN_APP_LOCATION)
            } else {
                state.refuseConsents(ConsentType.IN_APP_LOCATION)
            }
            if (hasBackgroundPermission()) {
                state.acceptConsents(ConsentType.ALWAYS_LOCATION)
            } else {
                state.refuseConsents(ConsentType.ALWAYS_LOCATION)
            }
        }
        // One save covers every accept or refuse above before the upload.
        saveState()
        sendConsentsToServer()
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.autoCheckPermissions()")
    }

    private fun continueBackgroundLocationPermissionAndroidAbove10() {
        CyrifenLogger.log(
            "SDK_FLOW - METHOD_START",
            "$TAG.continueBackgroundLocationPermissionAndroidAbove10()"
        )
        // A background grant counts as acceptance; otherwise the decline is counted as a refusal
        // rather than recorded with refuseConsents.
        if (hasBackgroundPermission()) {
            state.acceptConsents(ConsentType.ALWAYS_LOCATION)
        } else {
            state.countRefusals(ConsentType.ALWAYS_LOCATION)
        }
        saveState()
        sendConsentsToServer()
        CyrifenLogger.log(
            "SDK_FLOW - METHOD_END",
            "$TAG.continueBackgroundLocationPermissionAndroidAbove10()"
        )
    }

    // Step 5
    fun sendConsentsToServer(uploadedOldConsents: Boolean = false) {
        CyrifenLogger.log("SDK_FLOW", "Step 5 - Upload consents")
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.sendConsentsToServer()")
        state.changeState(ManagerState.UPLOADING_USER_CONSENTS)

        // The request runs in the background and its result is logged; a success clears the
        // pending-upload flag. The code below goes on without waiting for it.
        CoroutineScope(Dispatchers.Main).launch {
            // Send to the server.
            val result = uploadUserConsents()
            CyrifenLogger.log("SDK_FLOW", "Upload consents succeeded? ${result}")
            // Clears the pending flag only on true; null from no network, an HTTP error or a
            // missing data field leaves it as it is.
            if (result == true && state.shouldUploadFlag) {
                state.shouldUploadFlag = false
                saveState()
            }
        }
        // After a retried upload the flow goes back to the consent checks, which can end by
        // calling this method again without the flag and so start a second upload.
        if (uploadedOldConsents) {
            CyrifenLogger.log(
                "SDK_FLOW",
                "Uploaded old user consents, continuing with checking consents for changes"
            )
            checkConsents()
            CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.sendConsentsToServer()")
            return
        }

        // FINISHED is replaced by NONE at once inside finish, and finish runs before the upload
        // coroutine has finished, so the callback result does not depend on the upload.
        state.changeState(ManagerState.FINISHED)
        finish()
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.sendConsentsToServer()")
    }

    private suspend fun uploadUserConsents(): Boolean? = suspendCoroutine { continuation ->
        CyrifenLogger.log("SDK_FLOW - METHOD_START", "$TAG.uploadUserConsents()")
        // Offline, the pending flag is set and saved, so the next fetchUserConsents retries the
        // upload instead of downloading the server consents.
        if (!CyrifenUtils.isNetworkConnected(context)) {
            CyrifenLogger.log("NETWORK", "Network not available, cancelling uploadUserConsents()")
            state.shouldUploadFlag = true
            saveState()
            continuation.resume(null)
            return@suspendCoroutine
        }
        // The payload is built from the in-memory consent list and ad ID as they stand at this
        // moment.
        val content = buildUserConsentsPayload()
        val jsonRequest = createUploadConsentsRequest(content, continuation)
        CyrifenLogger.logRequestDetails(
            HttpMethod.POST, Endpoints.consent.url, content, false
        )
        enqueue(configureRequest(jsonRequest, TAG))
        CyrifenLogger.log("SDK_FLOW - METHOD_END", "$TAG.uploadUserConsents()")
    }

    private fun buildUserConsentsPayload(): JSONObject {
        val userConsentList = state.userConsentList
        val adIdString = state.adIdString
        return UserConsentPayload.build(userConsentList, adIdString)
    }

    private fun enqueue(jsonRequest: JsonObjectRequest) {
        enqueueRequest(jsonRequest)
    }

    private fun enqueueRequest(jsonRequest: JsonObjectRequest) {
        // Creates the queue on demand when it is missing; this reads context, so a call before
        // init throws UninitializedPropertyAccessException.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context)
        }
        if (requestQueue != null) {
            requestQueue!!.add(jsonRequest)
        }
    }

    /**
     * Only context is checked; activity is set separately by startTracking and is not covered
     * here.
     */
    private fun isInitialised(): Boolean = ::context.isInitialized
}

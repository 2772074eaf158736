/*
 * Exposes a template and paywall SDK as a single shared instance. The companion checks the init
 * bundle, installs the dependency graph, sets up LogDog and builds one Temptation from the
 * installed network, view-engine and storage pieces. Instance methods call TmsService inside
 * coroutines on the UI scope, sending device data and the activation and update dates kept in
 * SharedPrefs. Template responses are mapped by the ViewEngine into PayWall objects and handed to
 * a ResolveDelegate, while failures go to the delegate as SDK error types. getInstance must
 * succeed before any instance method is used, and initConfig replaces the instance but keeps the
 * current log flags.
 */
package com.pellatix.temptationsdk

import android.content.res.Resources
import com.pellatix.temptationsdk.base.ConfigException
import com.pellatix.temptationsdk.base.Error
import com.pellatix.temptationsdk.base.OK
import com.pellatix.temptationsdk.base.Res
import com.pellatix.temptationsdk.base.ensureAllParamsExistAndIfNotCallError
import com.pellatix.temptationsdk.base.ensureAllParamsExistAndIfNotThrowConfigException
import com.pellatix.temptationsdk.base.getDynamicDeviceDensity
import com.pellatix.temptationsdk.base.getScreenHeight
import com.pellatix.temptationsdk.base.getScreenWidth
import com.pellatix.temptationsdk.base.log.LogDog
import com.pellatix.temptationsdk.base.log.LogDogLevel
import com.pellatix.temptationsdk.base.log.ProdLogDog
import com.pellatix.temptationsdk.data.SharedPrefs
import com.pellatix.temptationsdk.data.TemplateModelVersion
import com.pellatix.temptationsdk.data.model.Appearance
import com.pellatix.temptationsdk.data.model.IdsResponse
import com.pellatix.temptationsdk.data.model.NativePayWall
import com.pellatix.temptationsdk.data.model.PayWall
import com.pellatix.temptationsdk.data.model.PreferredTemplateType
import com.pellatix.temptationsdk.data.model.ResolveRequest
import com.pellatix.temptationsdk.data.model.ResolveResponse
import com.pellatix.temptationsdk.data.model.SdkErrorType
import com.pellatix.temptationsdk.data.model.Source
import com.pellatix.temptationsdk.data.model.TemplatesResponseRaw
import com.pellatix.temptationsdk.data.model.TemptationInitBundle
import com.pellatix.temptationsdk.data.model.Version
import com.pellatix.temptationsdk.data.network.Failure
import com.pellatix.temptationsdk.data.network.HttpException
import com.pellatix.temptationsdk.data.network.Success
import com.pellatix.temptationsdk.data.network.TmsService
import com.pellatix.temptationsdk.di.Dependencies
import com.pellatix.temptationsdk.di.NetworkDependencies
import com.pellatix.temptationsdk.di.TemptationDependencies
import com.pellatix.temptationsdk.di.ViewEngineDependencies
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.domain.GetIdsDelegate
import com.pellatix.temptationsdk.domain.LogDelegate
import com.pellatix.temptationsdk.domain.ResolveDelegate
import com.pellatix.temptationsdk.viewEngine.ViewEngine
import com.pellatix.temptationsdk.viewEngine.base.Cancellable
import com.pellatix.temptationsdk.viewEngine.base.TemptationCancellableJob
import com.pellatix.temptationsdk.viewEngine.html.CustomFonts
import com.pellatix.temptationsdk.viewEngine.html.DummyActionDelegate
import com.pellatix.temptationsdk.viewEngine.html.DummyAnalyticsDelegate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The constructor is private, so the only way to get an instance is the companion's init, reached
 * through getInstance. All collaborators are taken from the dependency holders at that moment and
 * never swapped afterwards.
 */
@Suppress("TooManyFunctions")
class Temptation private constructor(
    private val temptationInitBundle: TemptationInitBundle,
    private val tmsService: TmsService,
    private val viewEngine: ViewEngine,
    private val persister: SharedPrefs,
    internal var scopeUI: CoroutineScope
) {
    /**
     * Holds the singleton and the static settings (fonts, log delegate, template model versions).
     * None of these settings need an instance.
     */
    companion object {
        const val TAG = "Temptation"

        /**
         * Uses double-checked locking. Once an instance exists, the bundle and log flags passed
         * here are ignored and the existing object is returned. A ConfigException from init leaves
         * instance null, so a later call tries again. Use initConfig to switch to a different
         * bundle.
         */
        @Throws(ConfigException::class)
        fun getInstance(
            temptationInitBundle: TemptationInitBundle,
            shouldLogToConsole: Boolean = true,
            shouldLogBreadCrumbs: Boolean = true,
            shouldLogToDelegate: Boolean = true
        ): Temptation =
            instance ?: synchronized(this) {
                instance ?: init(
                    temptationInitBundle,
                    shouldLogToConsole,
                    shouldLogBreadCrumbs,
                    shouldLogToDelegate
                ).also { instance = it }
            }

        /**
         * Runs the steps in a fixed order: validate the bundle, install dependencies, configure
         * logging, then read the dependency holders. This way the constructor receives objects
         * built from this bundle.
         */
        @Throws(ConfigException::class)
        private fun init(
            temptationInitBundle: TemptationInitBundle,
            shouldLogToConsole: Boolean,
            shouldLogBreadCrumbs: Boolean,
            shouldLogToDelegate: Boolean
        ): Temptation {
            // assert that the bundle has at least all the parameters initialised
            ensureAllParamsExistAndIfNotThrowConfigException(
                message = "missing essential param while initialising temptation library",
                temptationInitBundle = temptationInitBundle
            )

            // Must come before the NetworkDependencies, ViewEngineDependencies and
            // TemptationDependencies instances are read below.
            Dependencies.installDependencies(temptationInitBundle)

            setupLogging(shouldLogToConsole, shouldLogBreadCrumbs, shouldLogToDelegate)

            // create instance
            return Temptation(
                temptationInitBundle = temptationInitBundle,
                tmsService = NetworkDependencies.instance.tmsService,
                viewEngine = ViewEngineDependencies.instance.viewEngine,
                persister = TemptationDependencies.instance.sharedPrefs,
                scopeUI = TemptationDependencies.instance.scopeUI
            ).apply {
                // Stores the density once at creation. Later requests send persister.deviceDensity
                // as imageDensity.
                this.persister.deviceDensity = temptationInitBundle.context.getDynamicDeviceDensity()
            }
        }

        /**
         * Calls unbindLogDelegate on whatever logger was set before, then installs ProdLogDog. A
         * delegate bound before this instance was created must therefore be bound again with
         * bindLogDelegate afterwards.
         */
        private fun setupLogging(
            shouldLogToConsole: Boolean,
            shouldLogBreadCrumbs: Boolean,
            shouldLogToDelegate: Boolean
        ) {
            LogDog.shouldLogToConsole = shouldLogToConsole
            LogDog.shouldLogBreadCrumbs = shouldLogBreadCrumbs
            LogDog.shouldLogToDelegate = shouldLogToDelegate
            LogDog.logger?.unbindLogDelegate()
            LogDog.logger = ProdLogDog
        }

        /**
         * Marked volatile so the unlocked first read in getInstance sees an instance written
         * inside the synchronized block on another thread.
         */
        @Volatile
        private var instance: Temptation? = null

        /**
         * Registers a font family backed by an asset file. The registration goes to the shared
         * CustomFonts registry, not to an instance.
         */
        @Suppress("unused")
        fun addCustomFontAsset(fontFamily: String, asset: String) {
            CustomFonts.addAssetFont(fontFamily, asset)
        }

        /**
         * Registers a font family backed by an Android resource id and format, stored in the same
         * CustomFonts registry as asset fonts.
         */
        @Suppress("unused")
        fun addCustomFontResource(fontFamily: String, resources: Resources, resId: Int, format: String) {
            CustomFonts.addResourceFont(fontFamily, resources, resId, format)
        }

        /**
         * Does nothing while LogDog.logger is null, for example before the first successful init.
         */
        fun bindLogDelegate(logDelegate: LogDelegate) {
            LogDog.logger?.bindLogDelegate(logDelegate)
        }

        /**
         * Clears both the singleton and the installed dependencies. The next getInstance rebuilds
         * everything from the bundle it receives.
         */
        fun cleanInstance() {
            instance = null
            Dependencies.cleanDependencies()
        }

        // forceOriginal returns the built-in original model versions
        fun getMinModelVersion(forceOriginal: Boolean = false) =
            if (forceOriginal) 2 else
                TemplateModelVersion.minModelVersion

        /**
         * Without forceOriginal, returns whatever TemplateModelVersion currently holds, which
         * initModelVersions or overrideModelVersion may have changed.
         */
        fun getModelVersion(forceOriginal: Boolean = false) =
            if (forceOriginal) 3 else
                TemplateModelVersion.modelVersion

        /**
         * Logs only when a logger exists and delegate or console logging is on.
         * TemplateModelVersion.init then runs either way.
         */
        @Throws(Exception::class)
        fun initModelVersions() {
            val logger = LogDog.logger
            if (logger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                LogDog.log(
                    logger,
                    "Temptationconfiguration",
                    "init minModelVersion and modelVersion",
                    null,
                    LogDogLevel.Debug
                )
            }
            TemplateModelVersion.init()
        }

        /**
         * Writes both values straight into TemplateModelVersion. They stay there until
         * initModelVersions or another override, and the getters return them unless forceOriginal
         * is passed.
         */
        @Throws(Exception::class)
        fun overrideModelVersion(minModelVersion: Int, modelVersion: Int) {
            val logger = LogDog.logger
            if (logger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                LogDog.log(
                    logger,
                    "Temptationconfiguration",
                    "update minModelVersion: $minModelVersion, modelVersion: $modelVersion",
                    null,
                    LogDogLevel.Debug
                )
            }
            TemplateModelVersion.minModelVersion = minModelVersion
            TemplateModelVersion.modelVersion = modelVersion
        }

        fun unbindLogDelegate() {
            LogDog.logger?.unbindLogDelegate()
        }
    }

    /*
    internal
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale("en"))

    /**
     * appActivationDate will be set automatically if not yet set.
     * The first time it is set, the current date is used.
     */
    private fun appActivationDate(): String {
        // On first use this creates the activation date. The non-null assertion below relies on
        // updateActivationAndUpdateDatesIfNeeded always setting it when it is null. The en locale
        // keeps the digits of the yyyy-MM-dd output unlocalized.
        if (persister.appActivationDate == null) {
            updateActivationAndUpdateDatesIfNeeded()
        }

        // only called after we verify this is not null
        return dateFormat.format(persister.appActivationDate!!)
    }

    /**
     * appUpdateDate will be set automatically if not yet set.
     * Also, if the app version is newer than the last stored one,
     * this means that the app is updated.
     * And the date of the update will also be set as AppUpdateDate.
     */
    private fun appUpdateDate(): String {
        // Called on every request, not only when the date is missing. A newer app version is
        // therefore noticed and recorded on the first request after an update.
        updateActivationAndUpdateDatesIfNeeded()

        return dateFormat.format(persister.appUpdateDate)
    }

    /**
     * Returns OK with an empty list when there are no templates.
     */
    private fun mapJsonTemplatesToPayWalls(
        resolveResponse: TemplatesResponseRaw,
        actionDelegate: ActionDelegate,
        analyticsDelegate: AnalyticsDelegate
    ): Res<List<PayWall>, Exception> {
        // The return inside map is a non-local return from the inline lambda. The first template
        // whose mapping fails aborts the whole method with that Error, and any paywalls mapped
        // before it are discarded.
        val templates = resolveResponse.templates.map { jsonTemplate ->
            val result = viewEngine.mapJsonToPayWallViews(jsonTemplate, actionDelegate, analyticsDelegate)
            // stop at the first template that can't be mapped
            if (result is OK) result.value else return Error((result as Error).value)
        }
        return OK(templates)
    }

    private fun onResolveSuccess(
        resolveResponse: TemplatesResponseRaw,
        actionDelegate: ActionDelegate,
        resolveDelegate: ResolveDelegate,
        analyticsDelegate: AnalyticsDelegate
    ) {
        LogDog.breadCrumb(
            "onResolveResponseSuccess called with data: " +
                "$resolveResponse"
        )
        // Saved before mapping, so the id is kept even when mapping fails. resolve sends it back
        // as trackingId on the next request.
        persister.trackingId = resolveResponse.tracking.id
        // parse json to viewEngine specific view-containers
        val payWallsResult = mapJsonTemplatesToPayWalls(resolveResponse, actionDelegate, analyticsDelegate)
        // deliver the results on the UI scope
        scopeUI.launch {
            // Mapping has already run on the calling thread, and only delivery happens in this new
            // coroutine. The success branch calls resolveDelegate.success and then emits
            // analytics; a mapping Error goes to the delegate as LIBRARY_ERROR instead.
            payWallsResult.map { payWalls ->

                resolveDelegate.success(
                    ResolveResponse(
                        reducedContent = resolveResponse.reduced,
                        trackingId = resolveResponse.tracking,
                        payWalls = payWalls,
                        rawResponse = resolveResponse,
                        auth = resolveResponse.auth
                    )
                )

                // Analytics are sent after success is delivered, only for NativePayWall items,
                // with one onAnalyticsEvent call per paywall whose event list is non-empty.
                payWalls.forEach { resultItem ->
                    if (resultItem is NativePayWall) {
                        val events = resultItem.events
                        if (events.isNotEmpty()) {
                            analyticsDelegate.onAnalyticsEvent(events)
                        }
                    }
                }
            }.mapFailure { mappingException ->
                resolveDelegate.error(SdkErrorType.LIBRARY_ERROR, mappingException)
            }
        }
    }

    /**
     * On first run, activation and update dates are set to the same moment and the current app
     * version is stored. Because the stored and bundle versions then match, the update branch
     * below does not fire on that same call.
     */
    private fun updateActivationAndUpdateDatesIfNeeded() {
        if (persister.appActivationDate == null) {
            val now = Date()
            persister.appActivationDate = now
            persister.appUpdateDate = now
            persister.appLastVersion = temptationInitBundle.appVersion
        }

        // A null stored version skips update detection. When the bundle version compares greater
        // than the stored one, the update date moves to now and the new version becomes the stored
        // one. A lower or equal version changes nothing.
        val lastVersion = persister.appLastVersion
        if (lastVersion != null && Version.fromString(temptationInitBundle.appVersion) > Version.fromString(lastVersion)
        ) {
            persister.appUpdateDate = Date()
            persister.appLastVersion = temptationInitBundle.appVersion
        }
    }

    /*
    public
     */

    fun getAllZoneIds(idsDelegate: GetIdsDelegate, apiKey: String): Cancellable? {
        // check core data is present
        if (!ensureAllParamsExistAndIfNotCallError(
                delegate = idsDelegate,
                message = "error occur when try to getAllZoneIdsAsync",
                temptationInitBundle
            )
        ) return null

        // The request runs in a coroutine on scopeUI, and success and failure are each delivered
        // from a further scopeUI.launch. A Failure with a null error calls neither delegate
        // method.
        val job =
            scopeUI.launch {
                when (val response = tmsService.getAllZoneIdsAsync(apiKey)) {
                    is Success -> scopeUI.launch {
                        idsDelegate.success(IdsResponse(response.data.ids))
                    }
                    is Failure -> response.error?.let {
                        scopeUI.launch {
                            // The error is treated as an HttpException. Its own sdkErrorType and
                            // its response text are what the delegate receives.
                            idsDelegate.error((it as HttpException).sdkErrorType, "${it.response}")
                        }
                    }
                }
            }

        // return job as interface to drop out of scope
        return TemptationCancellableJob(job)
    }

    /**
     * Unlike resolve, this sends a fixed Source.ANDROID, an HTML template preference and no
     * tracking id. It does not store the returned tracking id or emit analytics events, and the
     * default delegates are dummies. Failures are reported as SERVICE_ERROR rather than the
     * exception's own type.
     */
    fun getTemplateById(
        resolveDelegate: ResolveDelegate,
        zoneId: String,
        apiKey: String,
        templateId: String,
        appearance: Appearance = Appearance.LIGHT,
        actionDelegate: ActionDelegate = DummyActionDelegate(),
        analyticsDelegate: AnalyticsDelegate = DummyAnalyticsDelegate()
    ): Cancellable? {
        // check core data is present
        if (!ensureAllParamsExistAndIfNotCallError(
                this,
                resolveDelegate,
                message = "error occur when try to getTemplateByIdAsync",
                temptationInitBundle
            )
        ) return null

        // appActivationDate and appUpdateDate are evaluated inside the coroutine, in argument
        // order. On a first run, the SharedPrefs writes for those dates therefore happen on
        // scopeUI.
        val job = scopeUI.launch {
            when (
                val response =
                    tmsService.getTemplateByIdAsync(
                        zoneId = zoneId,
                        apiKey = apiKey,
                        templateId = templateId,
                        source = Source.ANDROID,
                        appearance = appearance.appearance,
                        imageDensity = persister.deviceDensity,
                        appVersion = temptationInitBundle.appVersion,
                        preferredTemplateType = PreferredTemplateType.HTML,
                        screenWidth = temptationInitBundle.context.getScreenWidth(),
                        screenHeight = temptationInitBundle.context.getScreenHeight(),
                        sdkVersion = "0.10.1",
                        appActivationDate = appActivationDate(),
                        appUpdateDate = appUpdateDate()
                    )
            ) {
                is Success -> {
                    // Mapping runs here in the request coroutine. Only the delegate calls are
                    // moved into the inner launch.
                    val resolveResponse = response.data
                    // parse resolve response to delegate and respective viewEngine Json, update ui
                    val payWallsResults = mapJsonTemplatesToPayWalls(
                        resolveResponse,
                        actionDelegate,
                        analyticsDelegate
                    )
                    scopeUI.launch {
                        // mapFailure reports a mapping Error as LIBRARY_ERROR; map delivers the
                        // paywalls only when mapping returned OK.
                        payWallsResults.mapFailure {
                            resolveDelegate.error(SdkErrorType.LIBRARY_ERROR, it)
                        }.map { payWalls ->
                            resolveDelegate.success(
                                ResolveResponse(
                                    reducedContent = resolveResponse.reduced,
                                    trackingId = resolveResponse.tracking,
                                    payWalls = payWalls,
                                    rawResponse = resolveResponse,
                                    auth = resolveResponse.auth
                                )
                            )
                        }
                    }
                }
                is Failure -> {
                    // A Failure without an error object is dropped silently. Otherwise the
                    // exception itself is passed on, labelled SERVICE_ERROR.
                    response.error?.let {
                        scopeUI.launch {
                            resolveDelegate.error(SdkErrorType.SERVICE_ERROR, it as HttpException)
                        }
                    }
                }
            }
        }

        // return job as interface to drop out of scope
        return TemptationCancellableJob(job)
    }

    fun getZoneTemplateIds(
        idsDelegate: GetIdsDelegate,
        zoneId: String,
        apiKey: String
    ): Cancellable? {
        // check core data is present
        if (!ensureAllParamsExistAndIfNotCallError(
                idsDelegate,
                message = "error occur when try to getZoneTemplateIdsAsync",
                temptationInitBundle
            )
        ) return null

        // Follows the same pattern as getAllZoneIds, but asks for the template ids of one zone.
        val job =
            scopeUI.launch {
                when (val response = tmsService.getZoneTemplateIdsAsync(zoneId, apiKey)) {
                    is Success -> scopeUI.launch {
                        val data = response.data
                        data.mapToResult()
                        // The delegate receives the ids straight from the service response.
                        idsDelegate.success(IdsResponse(data.ids))
                    }
                    is Failure -> response.error?.let {
                        scopeUI.launch {
                            // The error's sdkErrorType and response text are forwarded, as in
                            // getAllZoneIds.
                            idsDelegate.error((it as HttpException).sdkErrorType, "${it.response}")
                        }
                    }
                }
            }
        // return job as interface to drop out of scope
        return TemptationCancellableJob(job)
    }

    /**
     * Although this is an instance method, it acts on the companion. It clears the singleton and
     * dependencies, then builds a new instance from the given bundle with the current log flags.
     * The receiver keeps its old collaborators, so callers should use the returned instance. If
     * validation throws, instance stays null and the dependencies stay cleared.
     */
    @Throws(ConfigException::class)
    fun initConfig(temptationInitBundle: TemptationInitBundle): Temptation {
        val logger = LogDog.logger
        if (logger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
            LogDog.log(logger, null, "initialising TemptationSdk", null, LogDogLevel.Info)
        }

        // The flags are read before cleanInstance so that the rebuilt logger is configured the
        // same way.
        val shouldLogToConsole = LogDog.shouldLogToConsole
        val shouldLogBreadCrumbs = LogDog.shouldLogBreadCrumbs
        val shouldLogToDelegate = LogDog.shouldLogToDelegate

        cleanInstance()

        return getInstance(
            temptationInitBundle,
            shouldLogToConsole = shouldLogToConsole,
            shouldLogBreadCrumbs = shouldLogBreadCrumbs,
            shouldLogToDelegate = shouldLogToDelegate
        )
    }

    /**
     * Sends the request fields plus stored device data and the tracking id from the last
     * successful response. Success goes through onResolveSuccess; failure is logged and reported
     * with the exception's own sdkErrorType.
     */
    fun resolve(
        request: ResolveRequest,
        resolveDelegate: ResolveDelegate,
        actionDelegate: ActionDelegate,
        analyticsDelegate: AnalyticsDelegate
    ): Cancellable? {
        LogDog.breadCrumb("calling resolveAsync")
        // assert core data is present or call error
        if (!ensureAllParamsExistAndIfNotCallError(
                this,
                resolveDelegate,
                message = "error occur when try to resolveAsync",
                temptationInitBundle
            )
        ) return null

        // launch job on UI scope
        val job =
            scopeUI.launch {
                // The date helpers may write SharedPrefs here, inside the coroutine on scopeUI.
                when (
                    val response =
                        tmsService.resolveAsync(
                            contentId = request.contentId,
                            contentType = request.contentType?.contentType,
                            accessLevel = request.accessLevel,
                            source = request.source,
                            paid = request.paid,
                            appearance = request.appearance.appearance,
                            userId = request.userId,
                            trackingId = persister.trackingId,
                            zoneId = request.zoneId,
                            apiKey = request.apiKey,
                            imageDensity = persister.deviceDensity,
                            appVersion = temptationInitBundle.appVersion,
                            preferredTemplateType = request.preferredTemplateType,
                            screenWidth = temptationInitBundle.context.getScreenWidth(),
                            screenHeight = temptationInitBundle.context.getScreenHeight(),
                            freeParams = request.freeParams,
                            appActivationDate = appActivationDate(),
                            appUpdateDate = appUpdateDate(),
                            sdkVersion = "0.10.1"
                        )
                ) {
                    is Success -> {
                        val resolveResponse = response.data
                        val logger = LogDog.logger
                        if (logger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                            LogDog.log(
                                logger,
                                "Temptationnetwork",
                                "parsed response: $resolveResponse",
                                null,
                                LogDogLevel.Debug
                            )
                        }

                        // Stores the new tracking id and maps templates in this coroutine, then
                        // launches delivery on scopeUI.
                        onResolveSuccess(resolveResponse, actionDelegate, resolveDelegate, analyticsDelegate)
                    }

                    is Failure -> {
                        // A null error produces neither a log line nor a delegate call.
                        response.error?.let {
                            scopeUI.launch {
                                val logger = LogDog.logger
                                if (logger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                                    LogDog.log(
                                        logger,
                                        "Temptationnetwork",
                                        "error parsing response: ${it.message}",
                                        it,
                                        LogDogLevel.Error
                                    )
                                }
                                // The same object is passed both as an HttpException, for its
                                // sdkErrorType, and as the exception argument.
                                resolveDelegate.error((it as HttpException).sdkErrorType, it as Exception)
                            }
                        }
                    }
                }
            }

        // return cancellable as interface to drop out of scope
        return TemptationCancellableJob(job)
    }

    /**
     * Handles an already fetched raw resolve response as if it came from resolve.
     */
    fun parseRawResponse(
        resolveResponse: TemplatesResponseRaw,
        actionDelegate: ActionDelegate,
        resolveDelegate: ResolveDelegate,
        analyticsDelegate: AnalyticsDelegate
    ) {
        // Skips the bundle check done by resolve and runs onResolveSuccess directly on the
        // caller's thread. The tracking id is stored and the templates are mapped before this
        // returns, and only the delegate calls are posted to scopeUI.
        onResolveSuccess(resolveResponse, actionDelegate, resolveDelegate, analyticsDelegate)
    }
}

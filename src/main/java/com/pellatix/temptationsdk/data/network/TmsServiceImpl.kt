/*
 * Turns the service's zone and template queries into calls on tmsClient, each run inside the
 * injected IO context. Every method builds a path under /rest/zones and passes the response class
 * it expects, so tmsClient returns a Result of that type. The two id listings send no parameter
 * map. The template fetch and the resolve call build an ordered map in which nullable arguments
 * are left out when null, rather than sent empty. Only resolveAsync also adds caller-supplied free
 * parameters and logs the finished map before handing it over.
 */
package com.pellatix.temptationsdk.data.network

import com.pellatix.temptationsdk.base.log.LogDog
import com.pellatix.temptationsdk.base.log.LogDogLevel
import com.pellatix.temptationsdk.data.TemplateModelVersion
import com.pellatix.temptationsdk.data.model.IdsResponseRaw
import com.pellatix.temptationsdk.data.model.PreferredTemplateType
import com.pellatix.temptationsdk.data.model.Source
import com.pellatix.temptationsdk.data.model.TemplatesResponseRaw
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * IO is the context every request runs in. It is declared var, but nothing in this class reassigns
 * it.
 */
internal class TmsServiceImpl(
    val tmsClient: TmsClient,
    private var IO: CoroutineContext,
) : TmsService {

    companion object {
        /**
         * Used only as the log tag in resolveAsync.
         */
        private const val TAG = "TmsServiceImpl"
    }

    /**
     * Lists the zone ids visible to apiKey; null stands in for the parameter map because the
     * request takes no parameters.
     */
    override suspend fun getAllZoneIdsAsync(
        apiKey: String,
    ): Result<IdsResponseRaw> {
        return withContext(IO) {
            tmsClient.invoke(
                apiKey,
                "/rest/zones",
                null,
                IdsResponseRaw::class.java,
            )
        }
    }

    override suspend fun getTemplateByIdAsync(
        zoneId: String,
        apiKey: String,
        templateId: String,
        source: Source,
        appearance: String?,
        imageDensity: String?,
        appVersion: String,
        preferredTemplateType: PreferredTemplateType,
        screenWidth: Int?,
        screenHeight: Int?,
        sdkVersion: String,
        appActivationDate: String,
        appUpdateDate: String,
    ): Result<TemplatesResponseRaw> {
        // withContext suspends the caller until tmsClient.invoke finishes on IO, then returns its
        // Result unchanged.
        return withContext(IO) {
            tmsClient.invoke(
                apiKey,
                "/rest/zones/$zoneId/templates/$templateId",
                LinkedHashMap<String, String>().apply {
                    // LinkedHashMap keeps insertion order. For example, a null appearance with
                    // imageDensity "2x" gives a map starting source, modelVersion,
                    // minModelVersion, imageDensity.
                    appearance?.let { put("appearance", it) }
                    put("source", source.source)
                    // Both the model version and the minimum model version from
                    // TemplateModelVersion are sent as decimal strings.
                    put("modelVersion", TemplateModelVersion.modelVersion.toString())
                    put("minModelVersion", TemplateModelVersion.minModelVersion.toString())
                    imageDensity?.let { put("imageDensity", it) }
                    put("appVersion", appVersion)
                    put("preferredTemplateType", preferredTemplateType.apiValue)
                    // Screen sizes go out under android-prefixed keys and only when known.
                    screenWidth?.let { put("androidScreenWidth", it.toString()) }
                    screenHeight?.let { put("androidScreenHeight", it.toString()) }
                    put("sdkVersion", sdkVersion)
                    put("appActivationDate", appActivationDate)
                    put("appUpdateDate", appUpdateDate)
                },
                TemplatesResponseRaw::class.java,
            )
        }
    }

    /**
     * Lists the template ids belonging to one zone.
     */
    override suspend fun getZoneTemplateIdsAsync(
        zoneId: String,
        apiKey: String,
    ): Result<IdsResponseRaw> {
        return withContext(IO) {
            tmsClient.invoke(
                apiKey,
                "/rest/zones/$zoneId/templates",
                null,
                IdsResponseRaw::class.java,
            )
        }
    }

    /**
     * Sends the content, user and device context to the zone's _resolve path and expects a
     * templates response back.
     */
    override suspend fun resolveAsync(
        contentId: String?,
        contentType: String?,
        accessLevel: String?,
        source: Source,
        paid: Boolean,
        appearance: String?,
        userId: String?,
        trackingId: String?,
        zoneId: String,
        apiKey: String,
        imageDensity: String?,
        appVersion: String,
        preferredTemplateType: PreferredTemplateType,
        screenWidth: Int?,
        screenHeight: Int?,
        freeParams: Map<String, String>,
        sdkVersion: String,
        appActivationDate: String,
        appUpdateDate: String,
    ): Result<TemplatesResponseRaw> {
        return withContext(IO) {
            tmsClient.invoke(
                apiKey,
                "/rest/zones/$zoneId/_resolve",
                LinkedHashMap<String, String>().apply {
                    contentId?.let { put("contentId", it) }
                    contentType?.let { put("contentType", it) }
                    accessLevel?.let { put("accessLevel", it) }
                    put("source", source.source)
                    // Unlike the nullable fields, paid is always present, as "true" or "false".
                    put("paid", paid.toString())
                    appearance?.let { put("appearance", it) }
                    put("modelVersion", TemplateModelVersion.modelVersion.toString())
                    put("minModelVersion", TemplateModelVersion.minModelVersion.toString())
                    userId?.let { put("userId", it) }
                    trackingId?.let { put("trackingId", it) }
                    imageDensity?.let { put("imageDensity", it) }
                    put("appVersion", appVersion)
                    put("preferredTemplateType", preferredTemplateType.apiValue)
                    screenWidth?.let { put("androidScreenWidth", it.toString()) }
                    screenHeight?.let { put("androidScreenHeight", it.toString()) }
                    // Free parameters are sent with an "fp_" prefix
                    for ((key, value) in freeParams) {
                        // For example, freeParams of {"plan": "gold"} adds fp_plan=gold.
                        put("fp_$key", value)
                    }
                    put("sdkVersion", sdkVersion)
                    put("appActivationDate", appActivationDate)
                    put("appUpdateDate", appUpdateDate)
                }.also {
                    // The map is only turned into a string when a logger exists and delegate or
                    // console output is enabled; also hands the same map on to invoke.
                    val logger = LogDog.logger
                    if (logger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                        LogDog.log(logger, TAG, "resolveParams to be sent: $it", null, LogDogLevel.Debug)
                    }
                },
                TemplatesResponseRaw::class.java,
            )
        }
    }
}

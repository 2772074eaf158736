package com.pellatix.temptationsdk.data.network

import com.pellatix.temptationsdk.data.model.IdsResponseRaw
import com.pellatix.temptationsdk.data.model.PreferredTemplateType
import com.pellatix.temptationsdk.data.model.Source
import com.pellatix.temptationsdk.data.model.TemplatesResponseRaw

/**
 * The paywall server's calls.
 */
internal interface TmsService {

    suspend fun getAllZoneIdsAsync(apiKey: String): Result<IdsResponseRaw>

    suspend fun getTemplateByIdAsync(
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
    ): Result<TemplatesResponseRaw>

    suspend fun getZoneTemplateIdsAsync(zoneId: String, apiKey: String): Result<IdsResponseRaw>

    suspend fun resolveAsync(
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
    ): Result<TemplatesResponseRaw>
}

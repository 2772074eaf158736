package com.pellatix.temptationsdk.data.api

import com.pellatix.temptationsdk.data.model.Position
import com.squareup.moshi.JsonClass

/**
 * One template as the server sends it: html for an HTML template, json for a native one.
 */
@JsonClass(generateAdapter = true)
class TemplateApiResponse(
    val id: String,
    val position: Position,
    val scrollable: Boolean,
    val html: String?,
    val json: String?
)

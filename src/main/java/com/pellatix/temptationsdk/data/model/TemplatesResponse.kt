/*
 * Decoded templates payload: a reduced flag, tracking, an array of templates and an auth string,
 * parsed with Moshi.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TemplatesResponse(
    val reduced: Boolean,
    val tracking: Tracking,
    val templates: Array<Template>,
    val auth: String
)

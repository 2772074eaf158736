/*
 * Decoded resolve result whose five fields must all be present and non-null in the JSON.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResolveResponse(
    val reducedContent: Boolean,
    val trackingId: Tracking,
    val payWalls: List<PayWall>,
    val rawResponse: TemplatesResponseRaw,
    val auth: String
)

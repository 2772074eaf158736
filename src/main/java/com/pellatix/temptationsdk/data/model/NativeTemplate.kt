/*
 * A template that carries its payload as a raw JSON string; it is parcelable and asks Moshi to
 * generate its adapter.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class NativeTemplate(
    override val id: String,
    override val position: Position,
    override val scrollable: Boolean,
    val json: String
) : Template()

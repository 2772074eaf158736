/*
 * Tracking entry pairing an event name string with its Value payload.
 */
package com.pritefen.view

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TrackingEvents(
    @SerializedName("event")
    val event: String,
    @SerializedName("value")
    val value: Value
)

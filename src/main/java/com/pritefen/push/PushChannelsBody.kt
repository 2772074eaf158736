package com.pritefen.push

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Model for setting up push channels subscription
 */
@Keep
data class PushChannelsBody(
    @SerializedName("deviceToken") val deviceToken: String,
    @SerializedName("registrations") val channels: List<CategoryId>,
    @SerializedName("mobileOS") val os: String = "ANDROID"
)

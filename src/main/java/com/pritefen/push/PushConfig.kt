/*
 * Gson root of the dynamic config; its pushConfig holds the channel categories.
 */
package com.pritefen.push

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class PushConfig(
        @SerializedName("pushConfig")
        val pushConfig: Categories?
)

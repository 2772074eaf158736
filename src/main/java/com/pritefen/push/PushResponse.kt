/*
 * Gson model for a response that lists channels under its registrations field.
 */
package com.pritefen.push

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class PushResponse(@SerializedName("registrations")
                        val registrations: List<Channels>)

/*
 * Gson-mapped article detail with content URL, title and optional, nullable tracking events.
 */
package com.pritefen.view

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ArticleDetail(
    @SerializedName("contentUrl")
    val contentUrl: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("trackingEvents")
    val trackingEvents: List<TrackingEvents>?
)

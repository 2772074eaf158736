/*
 * Gson wrapper whose single articleDetail key carries the ArticleDetail payload.
 */
package com.pritefen.view

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ArticleDetailResponse(
    @SerializedName("articleDetail")
    val articleDetail: ArticleDetail
)

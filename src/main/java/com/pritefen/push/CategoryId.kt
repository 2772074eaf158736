package com.pritefen.push

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Model that wraps category id that needs to be sent to server to subscribe to specific channels
 *
 * We need to wrap it in an object as it's json object
 * e.g.
 * {
 *   "categoryId": "id"
 * }
 */
@Keep
data class CategoryId(
    @SerializedName("categoryId") val categoryId: String
)

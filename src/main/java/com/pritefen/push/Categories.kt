package com.pritefen.push

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Data class that represents list of categories retrieved from server
 */
@Keep
data class Categories(
    @SerializedName("categories") val categories: List<Channels>?
)

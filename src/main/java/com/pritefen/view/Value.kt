/*
 * Value payload carrying the string found under the page_navpath key.
 */
package com.pritefen.view

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Value(
    @SerializedName("page_navpath")
    val page_navpath: String
)

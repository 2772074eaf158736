/*
 * Describes an image by its required url and an optional density string.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class ImageContent(val url: String, val density: String?) : Content

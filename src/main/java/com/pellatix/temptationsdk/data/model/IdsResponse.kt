/*
 * Holds a required array of string ids that Moshi can read.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class IdsResponse(val ids: Array<String>)

/*
 * Holds one action: a required ActionType plus an optional url, a string-to-string event map and a
 * mutable info map.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
 class Action(
    var type: ActionType,
    var url: String?,
    val event: Map<String, String>?,
    var info: MutableMap<String, Any>?
) {
    override fun toString(): String {
        return "Action($type, $url, $event, $info)"
    }
}

/*
 * Decodes JSON strings into an Action or a string-to-string map, using two Moshi adapters created
 * once per parser from a plain Moshi that has no custom adapters registered.
 */
package com.pellatix.temptationsdk.data.parser

import com.pellatix.temptationsdk.data.model.Action
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class MessageParser() {

    private val moshi = Moshi.Builder().build()
    private val actionAdapter: JsonAdapter<Action> =
        moshi.adapter(Action::class.java)

    /**
     * The map type is built with Types because a class literal alone loses the String key and
     * value arguments.
     */
    private val analyticsAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                String::class.java
            )
        )

    fun parseAction(input: String): Action? {
        return actionAdapter.fromJson(input)
    }

    fun parseAnalytics(input: String): Map<String, String>? {
        return analyticsAdapter.fromJson(input)
    }
}

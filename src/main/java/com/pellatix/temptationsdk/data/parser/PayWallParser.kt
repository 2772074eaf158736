/*
 * Decodes a JSON response into whatever class the caller names, asking the injected Moshi for a
 * matching adapter on each call.
 */
package com.pellatix.temptationsdk.data.parser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

internal class PayWallParser(val moshi: Moshi) {

    fun <T> parseResponse(
        response: String,
        type: Class<T>,
    ): T? {
        val jsonAdapter: JsonAdapter<T> = moshi.adapter(type)
        return jsonAdapter.fromJson(response)
    }
}

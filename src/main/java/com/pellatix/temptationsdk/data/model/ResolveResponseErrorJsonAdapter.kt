/*
 * Converts ResolveResponseError to and from JSON with Moshi. fromJson reads the object's keys in
 * any order and matches each one against the options table by index. It passes each value to the
 * int or string adapter and skips unknown keys. It builds the error only after the whole object
 * has been read. toJson writes both fields in a fixed order.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResolveResponseErrorJsonAdapter(moshi: Moshi) : JsonAdapter<ResolveResponseError>() {
    /**
     * The indices in this table are the branch numbers in fromJson, so any change to the order of
     * these names must also be made there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("statusCode", "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "statusCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("ResolveResponseError").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ResolveResponseError {
        var statusCode: Int? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull here; a key that is absent
                // altogether is caught later as missingProperty.
                0 -> statusCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusCode", "statusCode", reader)

                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ResolveResponseError(
            statusCode = statusCode ?: throw Util.missingProperty("statusCode", "statusCode", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResolveResponseError?) {
        if (value_ == null) {
            // A null input is rejected here; nullSafe() wraps this adapter so that it accepts
            // null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("statusCode")
        intAdapter.toJson(writer, value_.statusCode)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}

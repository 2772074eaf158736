/*
 * Converts a JSON object holding one pipLoginToken string to and from VerifyResult.Success through
 * a Moshi string adapter. Reading matches names against the prebuilt options table and skips
 * unknown fields. The token must be present and non-null. Writing emits exactly that one field.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyResult_SuccessJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyResult.Success>() {
    private val options = JsonReader.Options.of("pipLoginToken")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "pipLoginToken")

    override fun toString() = "GeneratedJsonAdapter(VerifyResult.Success)"

    override fun fromJson(reader: JsonReader): VerifyResult.Success {
        var pipLoginToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is pipLoginToken in options. An explicit JSON null fails here rather
                // than counting as absent. If the name repeats, the last value wins.
                0 -> pipLoginToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pipLoginToken", "pipLoginToken", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the field never appeared, as in {} or {"other":1}, missingProperty is thrown after
        // the object is closed.
        return VerifyResult.Success(
            pipLoginToken ?: throw Util.missingProperty("pipLoginToken", "pipLoginToken", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: VerifyResult.Success?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pipLoginToken")
        stringAdapter.toJson(writer, value.pipLoginToken)
        writer.endObject()
    }
}

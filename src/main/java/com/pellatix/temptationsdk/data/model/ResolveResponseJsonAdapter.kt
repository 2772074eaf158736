/*
 * Converts ResolveResponse to and from JSON with Moshi, passing each of the five fields to a type
 * adapter taken from the Moshi instance at construction. fromJson streams one object and keeps
 * each recognised value in a nullable local. It skips unknown keys and builds the response only
 * once every field has been seen. toJson writes the fields in their declared order. Nested types
 * such as Tracking, PayWall and TemplatesResponseRaw are handled by whatever adapters Moshi
 * resolves for them.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ResolveResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ResolveResponse>() {
    /**
     * selectName returns the index of a matching name in this table, or -1 for any other name, so
     * the branch numbers in fromJson follow this order; for example, "payWalls" is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reducedContent", "trackingId", "payWalls", "rawResponse", "auth")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "reducedContent")

    private val trackingAdapter: JsonAdapter<Tracking> = moshi.adapter(Tracking::class.java, emptySet(), "trackingId")

    /**
     * The list type is built at runtime as List<PayWall>, because a class literal alone cannot
     * carry the element type.
     */
    private val listOfPayWallAdapter: JsonAdapter<List<PayWall>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, PayWall::class.java), emptySet(), "payWalls")

    private val templatesResponseRawAdapter: JsonAdapter<TemplatesResponseRaw> = moshi.adapter(TemplatesResponseRaw::class.java, emptySet(), "rawResponse")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "auth")

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("ResolveResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ResolveResponse {
        var trackingId: Tracking? = null
        var reducedContent: Boolean? = null
        var payWalls: List<PayWall>? = null
        var rawResponse: TemplatesResponseRaw? = null
        var auth: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch rejects an explicit null at once; if a key appears twice, its later
                // value overwrites the earlier one.
                0 -> reducedContent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reducedContent", "reducedContent", reader)
                1 -> trackingId = trackingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackingId", "trackingId", reader)
                2 -> payWalls = listOfPayWallAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payWalls", "payWalls", reader)
                3 -> rawResponse = templatesResponseRawAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawResponse", "rawResponse", reader)
                4 -> auth = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auth", "auth", reader)
                -1 -> {
                    // An unknown key has both its name and its value consumed, which leaves the
                    // reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that was never seen leaves its local null, and that raises missingProperty naming
        // the field.
        return ResolveResponse(
            reducedContent = reducedContent ?: throw Util.missingProperty("reducedContent", "reducedContent", reader),
            trackingId = trackingId ?: throw Util.missingProperty("trackingId", "trackingId", reader),
            payWalls = payWalls ?: throw Util.missingProperty("payWalls", "payWalls", reader),
            rawResponse = rawResponse ?: throw Util.missingProperty("rawResponse", "rawResponse", reader),
            auth = auth ?: throw Util.missingProperty("auth", "auth", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResolveResponse?) {
        // Rejects null; use nullSafe() to write nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reducedContent")
        booleanAdapter.toJson(writer, value_.reducedContent)
        writer.name("trackingId")
        trackingAdapter.toJson(writer, value_.trackingId)
        writer.name("payWalls")
        listOfPayWallAdapter.toJson(writer, value_.payWalls)
        writer.name("rawResponse")
        templatesResponseRawAdapter.toJson(writer, value_.rawResponse)
        writer.name("auth")
        stringAdapter.toJson(writer, value_.auth)
        writer.endObject()
    }
}

package com.pellatix.temptationsdk.data.api

import com.pellatix.temptationsdk.data.model.Position
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * id, position and scrollable are required; html and json may be absent or null.
 */
class TemplateApiResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TemplateApiResponse>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "position", "scrollable", "html", "json")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java, emptySet(), "position")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "scrollable")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "html")

    override fun toString(): String = "GeneratedJsonAdapter(TemplateApiResponse)"

    override fun fromJson(reader: JsonReader): TemplateApiResponse {
        var id: String? = null
        var position: Position? = null
        var scrollable: Boolean? = null
        var html: String? = null
        var json: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> position = positionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("position", "position", reader)
                2 -> scrollable = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("scrollable", "scrollable", reader)
                3 -> html = nullableStringAdapter.fromJson(reader)
                4 -> json = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TemplateApiResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            position = position ?: throw Util.missingProperty("position", "position", reader),
            scrollable = scrollable ?: throw Util.missingProperty("scrollable", "scrollable", reader),
            html = html,
            json = json
        )
    }

    override fun toJson(writer: JsonWriter, value_: TemplateApiResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("position")
        positionAdapter.toJson(writer, value_.position)
        writer.name("scrollable")
        booleanAdapter.toJson(writer, value_.scrollable)
        writer.name("html")
        nullableStringAdapter.toJson(writer, value_.html)
        writer.name("json")
        nullableStringAdapter.toJson(writer, value_.json)
        writer.endObject()
    }
}

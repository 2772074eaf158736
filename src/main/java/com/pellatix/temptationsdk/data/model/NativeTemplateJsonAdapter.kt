/*
 * Converts NativeTemplate to and from a JSON object with the keys id, position, scrollable and
 * json. Reading stores each field in a nullable local and builds the template only after the
 * object closes, so the key order in the input does not matter. Position values go to whatever
 * adapter the Moshi instance supplies for Position.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NativeTemplateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NativeTemplate>() {
    /**
     * The index order here must match the when branches in fromJson: selectName returns 0 for "id"
     * up to 3 for "json", and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "position", "scrollable",
        "json")

    /**
     * One adapter serves both the id and json fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val positionAdapter: JsonAdapter<Position> =
            moshi.adapter(Position::class.java, emptySet(), "position")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "scrollable")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("NativeTemplate").append(')')
    }

    override fun fromJson(reader: JsonReader): NativeTemplate {
        var id: String? = null
        var position: Position? = null
        var scrollable: Boolean? = null
        var json: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null throws at once; a repeated key overwrites
                // the earlier value, so the last one wins.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)

                1 -> position = positionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
                    "position", reader)

                2 -> scrollable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scrollable",
                    "scrollable", reader)

                3 -> json = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("json", "json",
                    reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are caught here, after the whole object is read; for example,
        // {"id":"a","scrollable":true,"json":"{}"} fails on position.
        return NativeTemplate(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                position = position ?: throw Util.missingProperty("position", "position", reader),
                scrollable = scrollable ?: throw Util.missingProperty("scrollable", "scrollable", reader),
                json = json ?: throw Util.missingProperty("json", "json", reader)
        )
    }

    override fun toJson(writer: JsonWriter, template: NativeTemplate?) {
        if (template == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all four fields in the same order as the options list, and null is never written
        // for any field.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, template.id)
        writer.name("position")
        positionAdapter.toJson(writer, template.position)
        writer.name("scrollable")
        booleanAdapter.toJson(writer, template.scrollable)
        writer.name("json")
        stringAdapter.toJson(writer, template.json)
        writer.endObject()
    }
}

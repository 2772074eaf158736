/*
 * Reads and writes TextContent as a JSON object with a single required "text" string; other keys
 * are ignored when reading.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TextContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "text")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"TextContent"})"
    }

    /**
     * A null "text" throws unexpectedNull while reading, and a missing key throws missingProperty
     * once the object ends. For example, {"text":"Hi","x":1} yields TextContent("Hi"), while {}
     * fails.
     */
    override fun fromJson(reader: JsonReader): TextContent {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
                    reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TextContent(
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    /**
     * Throws on a null value; otherwise writes an object holding only the "text" key.
     */
    override fun toJson(writer: JsonWriter, value: TextContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}

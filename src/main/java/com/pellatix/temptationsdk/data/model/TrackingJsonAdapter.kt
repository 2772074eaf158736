/*
 * Reads a JSON object into a Tracking by its one id key and writes it back as a single-key object.
 * Other keys are skipped, and reading fails when id is null or absent.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

class TrackingJsonAdapter(moshi: Moshi) : JsonAdapter<Tracking>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "id")

    override fun toString(): String {
        // 30 is the exact length: 21 prefix characters, 8 for the type name and the bracket.
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("Tracking").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Tracking {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Any key other than id is skipped with its whole value, so extra fields are
                    // tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // A duplicated id keeps its last value, and a missing one throws JsonDataException only
        // after the object has been closed.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        return Tracking(
            id
        )
    }

    /**
     * Throws NullPointerException on null instead of writing a JSON null.
     */
    override fun toJson(
        writer: JsonWriter,
        value: Tracking?
    ): Unit = Objects.requireNonNull<Tracking>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.").run {
        writer.run {
            beginObject()
            name("id")
            stringAdapter.toJson(writer, id)
            endObject()
        }
    }
}

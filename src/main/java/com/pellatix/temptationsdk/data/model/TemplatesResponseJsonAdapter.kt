/*
 * Reads a JSON object with the keys reduced, tracking, templates and auth into a
 * TemplatesResponse, and writes one back out. fromJson takes the keys in whatever order they
 * arrive and sends each known value to a per-type adapter that the Moshi instance supplies at
 * construction. It builds the result only after the object is closed and all four values have been
 * seen. toJson writes the same four keys from the value's properties.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Objects

class TemplatesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplatesResponse>() {

    /**
     * The index of each name here is the number selectName returns for it, so the when branches
     * below depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("reduced", "tracking", "templates", "auth")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "reduced"
    )

    private val trackingAdapter: JsonAdapter<Tracking> = moshi.adapter<Tracking>(
        Tracking::class.java,
        emptySet(), "tracking"
    )

    /**
     * Types.arrayOf describes a Template array, so Moshi supplies an adapter for a JSON array
     * whose elements go through Template's own adapter.
     */
    private val arrayOfTemplateAdapter: JsonAdapter<Array<Template>> = moshi.adapter<Array<Template>>(
        Types.arrayOf(Template::class.java),
        emptySet(), "templates"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "auth")

    override fun toString(): String {
        // Capacity 39 is the exact output length: 21 characters of prefix, 17 of type name and the
        // closing bracket.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("TemplatesResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): TemplatesResponse {
        var reduced: Boolean? = null
        var tracking: Tracking? = null
        var templates: Array<Template>? = null
        var auth: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and a key present with JSON null throws
            // here at once instead of counting as missing.
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // whole value, nested objects included, must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    reduced = booleanAdapter.fromJson(reader)
                    if (reduced == null) {
                        throw Util.unexpectedNull(
                            "reduced",
                            "reduced",
                            reader
                        )
                    }
                }
                1 -> {
                    tracking = trackingAdapter.fromJson(reader)
                    if (tracking == null) {
                        throw Util.unexpectedNull(
                            "tracking",
                            "tracking",
                            reader
                        )
                    }
                }
                2 -> {
                    templates = arrayOfTemplateAdapter.fromJson(reader)
                    if (templates == null) {
                        throw Util.unexpectedNull(
                            "templates",
                            "templates",
                            reader
                        )
                    }
                }
                3 -> {
                    auth = stringAdapter.fromJson(reader)
                    if (auth == null) {
                        throw Util.unexpectedNull("auth", "auth", reader)
                    }
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so an absent key fails only once the whole object has
        // been read; past them the locals smart-cast to non-null.
        if (reduced == null) {
            throw Util.missingProperty("reduced", "reduced", reader)
        }
        if (tracking == null) {
            throw Util.missingProperty("tracking", "tracking", reader)
        }
        if (templates == null) {
            throw Util.missingProperty("templates", "templates", reader)
        }
        if (auth == null) {
            throw Util.missingProperty("auth", "auth", reader)
        }
        return TemplatesResponse(
            reduced, tracking, templates, auth
        )
    }

    /**
     * A null value throws NullPointerException; otherwise the keys are always written in this
     * fixed order, whatever order they were read in.
     */
    override fun toJson(
        writer: JsonWriter,
        value: TemplatesResponse?
    ): Unit = Objects.requireNonNull<TemplatesResponse>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.").run {
        writer.run {
            beginObject()
            name("reduced")
            booleanAdapter.toJson(writer, reduced)
            name("tracking")
            trackingAdapter.toJson(writer, tracking)
            name("templates")
            arrayOfTemplateAdapter.toJson(writer, templates)
            name("auth")
            stringAdapter.toJson(writer, auth)
            endObject()
        }
    }
}

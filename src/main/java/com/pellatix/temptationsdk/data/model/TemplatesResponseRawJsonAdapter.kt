/*
 * Moshi adapter for TemplatesResponseRaw, with the same four required keys and the same handling
 * as TemplatesResponseJsonAdapter, but it builds a TemplatesResponseRaw. Reading accepts keys in
 * any order and ignores unknown ones. It fails if reduced, tracking, templates or auth is null or
 * absent. Writing emits all four keys in declaration order. Tracking and Template values go
 * through the adapters Moshi resolves for those types.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Objects

class TemplatesResponseRawJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplatesResponseRaw>() {

    /**
     * selectName returns 0 to 3 by position in this list, and the when below maps those numbers to
     * fields, so both must change together.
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
     * One adapter handles the whole array; each element is decoded by the adapter Moshi resolves
     * for Template.
     */
    private val arrayOfTemplateAdapter: JsonAdapter<Array<Template>> = moshi.adapter<Array<Template>>(
        Types.arrayOf(Template::class.java),
        emptySet(), "templates"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "auth")

    override fun toString(): String {
        // 42 fits the result exactly: 21 characters of prefix, 20 of type name and one bracket.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("TemplatesResponseRaw").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): TemplatesResponseRaw {
        var reduced: Boolean? = null
        var tracking: Tracking? = null
        var templates: Array<Template>? = null
        var auth: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Only the last occurrence of a duplicated key is kept, and an explicit JSON null for
            // a known key throws JsonDataException immediately.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their value, so added fields in the
                    // input do not break parsing.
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
        // Absence is detected only after the closing brace is consumed; each check throws
        // JsonDataException naming the key.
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
        // By this point all four locals are smart-cast to non-null, matching the constructor's
        // non-null parameters.
        return TemplatesResponseRaw(
            reduced,
            tracking,
            templates,
            auth
        )
    }

    /**
     * Writing a null throws NullPointerException, so a nullable slot needs the nullSafe wrapper
     * named in the message.
     */
    override fun toJson(
        writer: JsonWriter,
        value: TemplatesResponseRaw?
    ): Unit = Objects.requireNonNull<TemplatesResponseRaw>(value, "value_ was null! Wrap in .nullSafe() to write nullable values.").run {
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

/*
 * Converts JSON objects to and from TStyleClass by matching seventeen style keys to typed Moshi
 * adapters. Reading walks the object once and routes each known key, by its position in options,
 * to the adapter for its type. It keeps the latest value seen for each key and builds TStyleClass
 * positionally at the end. Writing emits the same seventeen keys in the same order. The per-type
 * adapters are built once from the Moshi instance and reused for every field of that type, so the
 * adapter keeps no per-call state.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TStyleClassJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TStyleClass>() {

    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson depend on this order. For example, "layout" is the sixth name and lands in branch
     * 5; inserting or reordering a name shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "textColor", "backgroundColor", "textAlignment", "textUnderline", "textStrikethrough",
            "layout", "font", "cornerRadius", "borderWidth", "borderColor", "disabledTextColor",
            "disabledBackgroundColor", "tableRatio", "elevation", "checkedColor", "uncheckedColor",
            "textSize"
        )

    /**
     * One String adapter serves seven fields: textColor, backgroundColor, borderColor,
     * disabledTextColor, disabledBackgroundColor, checkedColor and uncheckedColor.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "textColor")

    private val nullableTextAlignmentAdapter: JsonAdapter<TextAlignment?> =
        moshi.adapter(TextAlignment::class.java, emptySet(), "textAlignment")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "textUnderline")

    private val nullableLayoutAdapter: JsonAdapter<Layout?> =
        moshi.adapter(Layout::class.java, emptySet(), "layout")

    private val nullableFontAdapter: JsonAdapter<Font?> =
        moshi.adapter(Font::class.java, emptySet(), "font")

    /**
     * One Int adapter serves four fields: cornerRadius, borderWidth, tableRatio and textSize.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "cornerRadius")

    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "elevation")

    override fun toString(): String {
        // The capacity 33 is the exact length of the result: 21 characters of prefix, 11 for the
        // type name and 1 for the closing parenthesis.
        return buildString(33) {
            append("GeneratedJsonAdapter(")
            append("TStyleClass")
            append(')')
        }
    }

    @Suppress("MagicNumber", "CyclomaticComplexMethod")
    override fun fromJson(reader: JsonReader): TStyleClass {
        // Every field starts as null, so a key missing from the input leaves that property null
        // instead of failing the read.
        var textColor: String? = null
        var backgroundColor: String? = null
        var textAlignment: TextAlignment? = null
        var textUnderline: Boolean? = null
        var textStrikethrough: Boolean? = null
        var layout: Layout? = null
        var font: Font? = null
        var cornerRadius: Int? = null
        var borderWidth: Int? = null
        var borderColor: String? = null
        var disabledTextColor: String? = null
        var disabledBackgroundColor: String? = null
        var tableRatio: Int? = null
        var elevation: Float? = null
        var checkedColor: String? = null
        var uncheckedColor: String? = null
        var textSize: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Each branch simply reassigns its variable, so a key that appears twice keeps only
            // its last value.
            when (reader.selectName(options)) {
                0 -> textColor = nullableStringAdapter.fromJson(reader)
                1 -> backgroundColor = nullableStringAdapter.fromJson(reader)
                2 -> textAlignment = nullableTextAlignmentAdapter.fromJson(reader)
                3 -> textUnderline = nullableBooleanAdapter.fromJson(reader)
                4 -> textStrikethrough = nullableBooleanAdapter.fromJson(reader)
                5 -> layout = nullableLayoutAdapter.fromJson(reader)
                6 -> font = nullableFontAdapter.fromJson(reader)
                7 -> cornerRadius = nullableIntAdapter.fromJson(reader)
                8 -> borderWidth = nullableIntAdapter.fromJson(reader)
                9 -> borderColor = nullableStringAdapter.fromJson(reader)
                10 -> disabledTextColor = nullableStringAdapter.fromJson(reader)
                11 -> disabledBackgroundColor = nullableStringAdapter.fromJson(reader)
                12 -> tableRatio = nullableIntAdapter.fromJson(reader)
                13 -> elevation = nullableFloatAdapter.fromJson(reader)
                14 -> checkedColor = nullableStringAdapter.fromJson(reader)
                15 -> uncheckedColor = nullableStringAdapter.fromJson(reader)
                16 -> textSize = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // For a name not in options, selectName returns -1 without consuming it, so
                    // both the name and its value are skipped to keep the reader aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are passed by position, so this order must match the TStyleClass constructor's
        // parameter order exactly.
        return TStyleClass(
            textColor,
            backgroundColor,
            textAlignment,
            textUnderline,
            textStrikethrough,
            layout,
            font,
            cornerRadius,
            borderWidth,
            borderColor,
            disabledTextColor,
            disabledBackgroundColor,
            tableRatio,
            elevation,
            checkedColor,
            uncheckedColor,
            textSize,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        tsc: TStyleClass?
    ) {
        // The check runs before beginObject, so a null value throws without writing anything to
        // the writer.
        if (tsc == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as options, each through the same adapter fromJson
        // uses, so the output reads back through fromJson key by key.
        writer.beginObject()
        writer.name("textColor")
        nullableStringAdapter.toJson(writer, tsc.textColor)
        writer.name("backgroundColor")
        nullableStringAdapter.toJson(writer, tsc.backgroundColor)
        writer.name("textAlignment")
        nullableTextAlignmentAdapter.toJson(writer, tsc.textAlignment)
        writer.name("textUnderline")
        nullableBooleanAdapter.toJson(writer, tsc.textUnderline)
        writer.name("textStrikethrough")
        nullableBooleanAdapter.toJson(writer, tsc.textStrikethrough)
        writer.name("layout")
        nullableLayoutAdapter.toJson(writer, tsc.layout)
        writer.name("font")
        nullableFontAdapter.toJson(writer, tsc.font)
        writer.name("cornerRadius")
        nullableIntAdapter.toJson(writer, tsc.cornerRadius)
        writer.name("borderWidth")
        nullableIntAdapter.toJson(writer, tsc.borderWidth)
        writer.name("borderColor")
        nullableStringAdapter.toJson(writer, tsc.borderColor)
        writer.name("disabledTextColor")
        nullableStringAdapter.toJson(writer, tsc.disabledTextColor)
        writer.name("disabledBackgroundColor")
        nullableStringAdapter.toJson(writer, tsc.disabledBackgroundColor)
        writer.name("tableRatio")
        nullableIntAdapter.toJson(writer, tsc.tableRatio)
        writer.name("elevation")
        nullableFloatAdapter.toJson(writer, tsc.elevation)
        writer.name("checkedColor")
        nullableStringAdapter.toJson(writer, tsc.checkedColor)
        writer.name("uncheckedColor")
        nullableStringAdapter.toJson(writer, tsc.uncheckedColor)
        writer.name("textSize")
        nullableIntAdapter.toJson(writer, tsc.textSize)
        writer.endObject()
    }
}

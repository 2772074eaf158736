/*
 * Reads and writes Font as a JSON object with three optional string keys, and one nullable string
 * adapter serves all of them. fromJson walks the object once, matches each name against a fixed
 * option list and builds a Font from what it found. toJson writes the three names in a fixed
 * order; whether null values appear in the output depends on the writer's serializeNulls setting.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** ktlint-disable */
internal class FontJsonAdapter(moshi: Moshi) : JsonAdapter<Font>() {
  /**
   * selectName returns the position of the matched name in this list, so the branches 0 to 2 in
   * fromJson must keep the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("androidFont", "androidFontStyle",
        "iosFont")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "androidFont")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Font").append(')') }

  override fun fromJson(reader: JsonReader): Font {
    var androidFont: String? = null
    var androidFontStyle: String? = null
    var iosFont: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A name that is not in options gives -1, and that name is skipped with its value, so extra
      // keys do no harm.
      when (reader.selectName(options)) {
        0 -> androidFont = nullableStringAdapter.fromJson(reader)
        1 -> androidFontStyle = nullableStringAdapter.fromJson(reader)
        2 -> iosFont = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the input leaves its field null, and an explicit JSON null does the same;
    // a repeated key keeps its last value.
    return Font(
        androidFont = androidFont,
        androidFontStyle = androidFontStyle,
        iosFont = iosFont
    )
  }

  override fun toJson(writer: JsonWriter, value: Font?) {
    // A null Font is rejected here; wrapping the adapter with nullSafe() makes it write JSON null
    // instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("androidFont")
    nullableStringAdapter.toJson(writer, value.androidFont)
    writer.name("androidFontStyle")
    nullableStringAdapter.toJson(writer, value.androidFontStyle)
    writer.name("iosFont")
    nullableStringAdapter.toJson(writer, value.iosFont)
    writer.endObject()
  }
}

/*
 * Maps Layout to and from a JSON object with seven optional keys. Nested values go to adapters
 * that Moshi supplies for Alignment, AlignmentHorizontal, AlignmentVertical, Paddings and Margins.
 * fromJson scans the object once, sends each known name to its branch by its index in options and
 * skips all other names. It then builds a Layout from the collected locals, and toJson writes the
 * same seven names in the same fixed order.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** ktlint-disable */
internal class LayoutJsonAdapter(moshi: Moshi) : JsonAdapter<Layout>() {
  /**
   * The branches 0 to 6 in fromJson follow this order, so adding or reordering a name means
   * changing both places.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "alignment",
        "alignmentHorizontal", "alignmentVertical", "paddings", "margins")

  /**
   * width and height share this adapter, so each accepts any JSON string or null; units and
   * percentages are checked only later, in Layout.updateUnits.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "width")

  /**
   * Each nested type gets its own adapter, looked up from moshi when this adapter is built. If one
   * of these types has no adapter, construction fails instead of a later read.
   */
  private val nullableAlignmentAdapter: JsonAdapter<Alignment?> =
      moshi.adapter(Alignment::class.java, emptySet(), "alignment")

  private val nullableAlignmentHorizontalAdapter: JsonAdapter<AlignmentHorizontal?> =
      moshi.adapter(AlignmentHorizontal::class.java, emptySet(), "alignmentHorizontal")

  private val nullableAlignmentVerticalAdapter: JsonAdapter<AlignmentVertical?> =
      moshi.adapter(AlignmentVertical::class.java, emptySet(), "alignmentVertical")

  private val nullablePaddingsAdapter: JsonAdapter<Paddings?> = moshi.adapter(Paddings::class.java,
      emptySet(), "paddings")

  private val nullableMarginsAdapter: JsonAdapter<Margins?> = moshi.adapter(Margins::class.java,
      emptySet(), "margins")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Layout").append(')') }

  /**
   * Every local starts as null, so a key that never appears leaves the matching Layout property
   * null, and a repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): Layout {
    var width: String? = null
    var height: String? = null
    var alignment: Alignment? = null
    var alignmentHorizontal: AlignmentHorizontal? = null
    var alignmentVertical: AlignmentVertical? = null
    var paddings: Paddings? = null
    var margins: Margins? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> width = nullableStringAdapter.fromJson(reader)
        1 -> height = nullableStringAdapter.fromJson(reader)
        2 -> alignment = nullableAlignmentAdapter.fromJson(reader)
        3 -> alignmentHorizontal = nullableAlignmentHorizontalAdapter.fromJson(reader)
        4 -> alignmentVertical = nullableAlignmentVerticalAdapter.fromJson(reader)
        5 -> paddings = nullablePaddingsAdapter.fromJson(reader)
        6 -> margins = nullableMarginsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No property is required, so reading an empty object {} gives a Layout with all seven fields
    // null.
    return Layout(
        width = width,
        height = height,
        alignment = alignment,
        alignmentHorizontal = alignmentHorizontal,
        alignmentVertical = alignmentVertical,
        paddings = paddings,
        margins = margins
    )
  }

  override fun toJson(writer: JsonWriter, value: Layout?) {
    // A null Layout is rejected here; a possibly null nested field is still passed on to its child
    // adapter.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output follows the order of options, but fromJson matches keys by name, so reading back
    // does not depend on key order.
    writer.beginObject()
    writer.name("width")
    nullableStringAdapter.toJson(writer, value.width)
    writer.name("height")
    nullableStringAdapter.toJson(writer, value.height)
    writer.name("alignment")
    nullableAlignmentAdapter.toJson(writer, value.alignment)
    writer.name("alignmentHorizontal")
    nullableAlignmentHorizontalAdapter.toJson(writer, value.alignmentHorizontal)
    writer.name("alignmentVertical")
    nullableAlignmentVerticalAdapter.toJson(writer, value.alignmentVertical)
    writer.name("paddings")
    nullablePaddingsAdapter.toJson(writer, value.paddings)
    writer.name("margins")
    nullableMarginsAdapter.toJson(writer, value.margins)
    writer.endObject()
  }
}

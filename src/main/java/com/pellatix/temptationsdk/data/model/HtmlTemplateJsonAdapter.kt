/*
 * Converts HtmlTemplate to and from a JSON object with Moshi. fromJson matches each name against
 * the options list, decodes its value with the adapter built for that field's type and skips
 * unknown names. All four fields are required. A JSON null throws while reading, and an absent key
 * throws after the object ends. toJson always writes id, position, scrollable and html in that
 * order.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HtmlTemplateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HtmlTemplate>() {

  /**
   * The option indices 0 to 3 select the branches of the when in fromJson, so their order must
   * stay in step with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "position", "scrollable",
      "html")

  /**
   * The same String adapter decodes both id and html.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "id")

  private val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java, setOf(),
      "position")

  /**
   * The primitive boolean type is used because scrollable is a non-null Boolean.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, setOf(), "scrollable")

  /**
   * The capacity 34 is 21 for the prefix, 12 for HtmlTemplate and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("HtmlTemplate").append(')')
  }

  override fun fromJson(reader: JsonReader): HtmlTemplate {
    reader.beginObject()
    var id: String? = null
    var position: Position? = null
    var scrollable: Boolean? = null
    var html: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Throws on an explicit JSON null for id. The following fields apply the same check.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> position = positionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
            "position", reader)
        2 -> scrollable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scrollable",
            "scrollable", reader)
        3 -> html = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("html", "html",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The first absent required key, checked in the order id, position, scrollable, html, raises
    // the missing-property error. For example, {"id":"a","html":"b"} reports position.
    return HtmlTemplate(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        position = position ?: throw Util.missingProperty("position", "position", reader),
        scrollable = scrollable ?: throw Util.missingProperty("scrollable", "scrollable", reader),
        html = html ?: throw Util.missingProperty("html", "html", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HtmlTemplate?) {
    // A null value is rejected rather than written as JSON null.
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
    stringAdapter.toJson(writer, value_.html)
    writer.endObject()
  }
}

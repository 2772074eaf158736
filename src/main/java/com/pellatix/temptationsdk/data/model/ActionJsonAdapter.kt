/*
 * Converts Action to and from a JSON object with Moshi. fromJson reads names in any order, matches
 * each against the fixed options list and hands its value to the matching per-field adapter, which
 * is created once in the constructor. Unknown names are skipped. Only type must be present and
 * non-null, while url, event and info stay null when absent or null. toJson writes all four names
 * in a fixed order, passing nulls through the nullable adapters.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Action>() {

  /**
   * The index order here (type=0, url=1, event=2, info=3) must match the branches of the when in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "url", "event", "info")

  private val actionTypeAdapter: JsonAdapter<ActionType> = moshi.adapter(ActionType::class.java,
      setOf(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "url")

  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter<Map<String, String>?>(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), setOf(), "event")

  private val nullableMutableMapOfStringAnyAdapter: JsonAdapter<MutableMap<String, Any>?> =
  moshi.adapter<MutableMap<String, Any>?>(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Any::class.java), setOf(), "info")

  /**
   * The capacity 28 is the exact length of the result: 21 for the prefix, 6 for Action and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Action").append(')')
  }

  override fun fromJson(reader: JsonReader): Action {
    reader.beginObject()
    var type: ActionType? = null
    var url: String? = null
    var event: Map<String,String>? = null
    var info: MutableMap<String,Any>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for type throws at once, unlike url, event and info, which accept
        // null.
        0 -> type = actionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> url = nullableStringAdapter.fromJson(reader)
        2 -> event = nullableMapOfStringStringAdapter.fromJson(reader)
        3 -> info = nullableMutableMapOfStringAnyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so the reader
          // is positioned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing type key is only detected here, after the whole object is consumed. For example,
    // {"url":"x"} fails with a missing-property error.
    return Action(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        url = url,
        event = event,
        info = info
    )
  }

  override fun toJson(writer: JsonWriter, value_: Action?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    actionTypeAdapter.toJson(writer, value_.type)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("event")
    nullableMapOfStringStringAdapter.toJson(writer, value_.event)
    writer.name("info")
    nullableMutableMapOfStringAnyAdapter.toJson(writer, value_.info)
    writer.endObject()
  }
}

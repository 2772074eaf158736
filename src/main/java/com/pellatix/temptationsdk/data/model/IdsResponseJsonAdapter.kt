/*
 * Converts IdsResponse to and from a JSON object with a single "ids" array of strings. fromJson
 * skips every other name and throws if ids is null or absent. toJson writes only the ids field.
 */
package com.pellatix.temptationsdk.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IdsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IdsResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("ids")

  /**
   * Types.arrayOf builds the String array type, so Moshi reads a JSON array into Array<String>.
   */
  private val arrayOfStringAdapter: JsonAdapter<Array<String>> = moshi.adapter(Types.arrayOf(String::class.java),
      setOf(), "ids")

  /**
   * The capacity 33 is 21 for the prefix, 11 for IdsResponse and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("IdsResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): IdsResponse {
    reader.beginObject()
    var ids: Array<String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "ids": null throws here, while an empty array [] is accepted.
        0 -> ids = arrayOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ids", "ids",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A body without an "ids" key, such as {}, fails here with a missing-property error.
    return IdsResponse(
        ids = ids ?: throw Util.missingProperty("ids", "ids", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IdsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ids")
    arrayOfStringAdapter.toJson(writer, value_.ids)
    writer.endObject()
  }
}

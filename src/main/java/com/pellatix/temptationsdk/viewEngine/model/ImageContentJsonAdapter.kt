/*
 * Converts ImageContent to and from a JSON object in which url is required and density is
 * optional. Reading collects both keys into locals. An explicit null url is rejected as soon as it
 * is read, and a missing url is rejected after the object closes. Writing emits url and then
 * density.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** ktlint-disable */
internal class ImageContentJsonAdapter(moshi: Moshi) : JsonAdapter<ImageContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "density")

  /**
   * This adapter does not allow null for url, unlike the nullable adapter that density uses.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "density")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ImageContent").append(')') }

  override fun fromJson(reader: JsonReader): ImageContent {
    var url: String? = null
    var density: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "url": null fails at once through Util.unexpectedNull, so a null is never
        // stored in the local.
        0 -> url = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("url", "url", reader)
        1 -> density = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: reading {"density": "x"} reaches this point with url still null, so missingProperty
    // throws; any unknown keys were already skipped.
    return ImageContent(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        density = density
    )
  }

  override fun toJson(writer: JsonWriter, value: ImageContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("density")
    nullableStringAdapter.toJson(writer, value.density)
    writer.endObject()
  }
}

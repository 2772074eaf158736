/*
 * Converts AuthorizeResponse to and from a JSON object whose only known field is the string code.
 * Reading skips unknown names and throws if code is null or absent. Writing throws on a null
 * response.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthorizeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthorizeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "code")

  override fun toString(): String = "GeneratedJsonAdapter(AuthorizeResponse)"

  override fun fromJson(reader: JsonReader): AuthorizeResponse {
    var code: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields 0 for code, the only option, and -1 otherwise; a repeated code key keeps
      // the last value.
      when (reader.selectName(options)) {
        0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing code is checked only after endObject, so it fails once the whole object is
    // consumed.
    return AuthorizeResponse(
        code = code ?: throw Util.missingProperty("code", "code", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AuthorizeResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.endObject()
  }
}

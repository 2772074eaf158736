package com.pellatix.temptationsdk.viewEngine.html

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

class CustomFontsJSONAdapter {
    @ToJson
    private fun toJson(writer: JsonWriter, map: Map<String, List<String>>) {
        writer.beginObject()
        for ((key, value) in map) {
            writer.name(key)
            writer.beginArray()
            for (url in value) {
                writer.beginObject()
                writer.name("url")
                writer.value(url)
                writer.endObject()
            }
            writer.endArray()
        }
        writer.endObject()
    }
}

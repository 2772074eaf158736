/*
 * Lets Moshi read a Position from a JSON string through Position.fromName and write it back as its
 * name. A token that is not a string makes nextString throw.
 */
package com.pellatix.temptationsdk.viewEngine.base

import com.pellatix.temptationsdk.data.model.Position
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

internal class PositionJsonAdapter {

    @FromJson
    fun fromJson(jsonReader: JsonReader): Position {
        return Position.fromName(jsonReader.nextString())
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: Position) {
        writer.value(value.name)
    }
}

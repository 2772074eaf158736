/*
 * Converts TemplateJson objects to and from JSON with Moshi. It uses nested adapters for a
 * string-keyed map of style classes, a TView, an array of string-to-string maps and nullable
 * MetaData. fromJson accepts keys in any order, skips unknown ones and builds the object only
 * after the whole JSON object is consumed. toJson writes the four keys in a fixed order.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TemplateJsonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplateJson>() {
    /**
     * The indices here match the branches in fromJson, so the order must not change.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("styleClasses", "rootView",
        "events", "metaData")

    private val mapOfStringTStyleClassAdapter: JsonAdapter<Map<String, TStyleClass>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            TStyleClass::class.java), emptySet(), "styleClasses")

    private val tViewAdapter: JsonAdapter<TView> = moshi.adapter(TView::class.java, emptySet(), "rootView")

    private val arrayOfMapOfStringStringAdapter: JsonAdapter<Array<Map<String, String>>> =
        moshi.adapter(Types.arrayOf(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java)), emptySet(), "events")

    private val nullableMetaDataAdapter: JsonAdapter<MetaData?> = moshi.adapter(MetaData::class.java, emptySet(), "metaData")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"TemplateJson"})"
    }

    /**
     * styleClasses, rootView and events are required: a JSON null throws unexpectedNull while
     * reading, and a missing key throws missingProperty when the object is built. metaData accepts
     * both null and absence, and if a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): TemplateJson {
        var styleClasses: Map<String, TStyleClass>? = null
        var rootView: TView? = null
        var events: Array<Map<String, String>>? = null
        var metaData: MetaData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> styleClasses = mapOfStringTStyleClassAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("styleClasses", "styleClasses", reader)

                1 -> rootView = tViewAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rootView",
                    "rootView",
                    reader)

                2 -> events = arrayOfMapOfStringStringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("events", "events", reader)

                3 -> metaData = nullableMetaDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName plus skipValue consume the unknown key and its whole value, nested
                    // objects included, so reading stays aligned with the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TemplateJson(
            styleClasses = styleClasses ?: throw Util.missingProperty("styleClasses", "styleClasses",
                reader),
            rootView = rootView ?: throw Util.missingProperty("rootView", "rootView", reader),
            events = events ?: throw Util.missingProperty("events", "events", reader),
            metaData = metaData
        )
    }

    /**
     * Null values are rejected; wrap the adapter with nullSafe to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value: TemplateJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("styleClasses")
        mapOfStringTStyleClassAdapter.toJson(writer, value.styleClasses)
        writer.name("rootView")
        tViewAdapter.toJson(writer, value.rootView)
        writer.name("events")
        arrayOfMapOfStringStringAdapter.toJson(writer, value.events)
        writer.name("metaData")
        nullableMetaDataAdapter.toJson(writer, value.metaData)
        writer.endObject()
    }
}

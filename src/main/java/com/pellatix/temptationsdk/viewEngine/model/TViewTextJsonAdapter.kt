/*
 * Converts TViewText objects to and from JSON with Moshi. Each property goes to a nested adapter
 * that the supplied Moshi instance resolves once, at construction. fromJson walks the object key
 * by key, matches each name against a fixed options table and collects the values in locals. It
 * then builds a TViewText from the constructor properties and assigns isRoot and parent
 * afterwards. toJson writes the same ten keys in a fixed order, and the JSON keys "content" and
 * "class" map to the textContent and styleClass properties.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.pellatix.temptationsdk.data.model.Action
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TViewTextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TViewText>() {
    /**
     * The position of each name here is the index selectName returns, so the branches in fromJson
     * must stay in this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "style", "views",
        "text", "checks", "content", "class", "action", "isRoot", "parent")

    private val kindAdapter: JsonAdapter<Kind> = moshi.adapter(Kind::class.java, emptySet(), "kind")

    private val nullableTStyleClassAdapter: JsonAdapter<TStyleClass?> = moshi.adapter(TStyleClass::class.java, emptySet(),
        "style")

    private val nullableArrayOfTViewAdapter: JsonAdapter<Array<TView>?> = moshi.adapter(Types.arrayOf(TView::class.java), emptySet(),
        "views")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")

    private val nullableTextContentAdapter: JsonAdapter<TextContent?> = moshi.adapter(TextContent::class.java, emptySet(),
        "textContent")

    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java, emptySet(), "action")

    /**
     * This Boolean adapter is non-nullable, so fromJson rejects a JSON null for isRoot instead of
     * storing it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isRoot")

    private val nullableTViewAdapter: JsonAdapter<TView?> = moshi.adapter(TView::class.java, emptySet(), "parent")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"TViewText"})"
    }

    override fun fromJson(reader: JsonReader): TViewText {
        var kind: Kind? = null
        var style: TStyleClass? = null
        var views: Array<TView>? = null
        var text: String? = null
        var checks: String? = null
        var textContent: TextContent? = null
        var styleClass: String? = null
        var action: Action? = null
        var isRoot: Boolean? = null
        var parent: TView? = null
        // Records whether the "parent" key appeared at all, so an explicit JSON null can be told
        // apart from an absent key.
        var parentSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Gives the index of a known key or -1; a repeated key is read again and the last
            // value wins.
            when (reader.selectName(options)) {
                // kind is required: a null value fails here, and a missing key fails when the
                // object is built.
                0 -> kind = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
                    reader)

                1 -> style = nullableTStyleClassAdapter.fromJson(reader)
                2 -> views = nullableArrayOfTViewAdapter.fromJson(reader)
                3 -> text = nullableStringAdapter.fromJson(reader)
                4 -> checks = nullableStringAdapter.fromJson(reader)
                5 -> textContent = nullableTextContentAdapter.fromJson(reader)
                6 -> styleClass = nullableStringAdapter.fromJson(reader)
                7 -> action = nullableActionAdapter.fromJson(reader)
                8 -> isRoot = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRoot",
                    "isRoot",
                    reader)

                9 -> {
                    parent = nullableTViewAdapter.fromJson(reader)
                    parentSet = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TViewText(
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
            style = style,
            views = views,
            text = text,
            checks = checks,
            textContent = textContent,
            styleClass = styleClass,
            action = action,
        ).apply {
            // isRoot and parent are not constructor arguments, so they are set on the new object,
            // and when absent they keep the values it was created with. For example,
            // {"kind":…,"parent":null} clears parent, while leaving out "parent" keeps it
            // unchanged.
            this.isRoot = isRoot ?: this.isRoot
            this.parent = if (parentSet) parent else this.parent
        }
    }

    /**
     * Rejects a null value outright; callers that need null output must use the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: TViewText?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including null ones; whether null-valued entries reach the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("kind")
        kindAdapter.toJson(writer, value.kind)
        writer.name("style")
        nullableTStyleClassAdapter.toJson(writer, value.style)
        writer.name("views")
        nullableArrayOfTViewAdapter.toJson(writer, value.views)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value.text)
        writer.name("checks")
        nullableStringAdapter.toJson(writer, value.checks)
        writer.name("content")
        nullableTextContentAdapter.toJson(writer, value.textContent)
        writer.name("class")
        nullableStringAdapter.toJson(writer, value.styleClass)
        writer.name("action")
        nullableActionAdapter.toJson(writer, value.action)
        writer.name("isRoot")
        booleanAdapter.toJson(writer, value.isRoot)
        writer.name("parent")
        nullableTViewAdapter.toJson(writer, value.parent)
        writer.endObject()
    }
}

/*
 * Converts TViewButton objects to and from JSON with Moshi, using one sub-adapter per field type,
 * each taken from the Moshi instance when the adapter is built. fromJson matches each key against
 * a fixed option table by index and collects the values in locals. It then builds the button and
 * sets isRoot and parent afterwards, because they are not constructor arguments. toJson writes
 * every field in a fixed order, passing nulls through the nullable adapters, and uses the same
 * keys that fromJson reads.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.pellatix.temptationsdk.data.model.Action
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TViewButtonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TViewButton>() {
    /**
     * Key order here defines the indices matched in fromJson's when, from "kind" at 0 to "parent"
     * at 9, so adding or reordering a key means updating both. The keys "content" and "class" feed
     * the textContent and styleClass properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "style", "views", "id",
        "enabledBy", "content", "class", "action", "isRoot", "parent")

    private val kindAdapter: JsonAdapter<Kind> = moshi.adapter(Kind::class.java, emptySet(), "kind")

    private val nullableTStyleClassAdapter: JsonAdapter<TStyleClass?> = moshi.adapter<TStyleClass?>(
        TStyleClass::class.java, emptySet(), "style")

    private val nullableArrayOfTViewAdapter: JsonAdapter<Array<TView>?> = moshi.adapter<Array<TView>?>(
        Types.arrayOf(TView::class.java), emptySet(), "views")

    /**
     * One nullable String adapter serves id, enabledBy and the "class" key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "id")

    private val nullableTextContentAdapter: JsonAdapter<TextContent?> =
        moshi.adapter<TextContent?>(TextContent::class.java, emptySet(), "textContent")

    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter<Action?>(
        Action::class.java, emptySet(), "action")

    /**
     * Built for the primitive type, so isRoot is never stored as null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "isRoot")

    private val nullableTViewAdapter: JsonAdapter<TView?> = moshi.adapter(TView::class.java, emptySet(), "parent")

    override fun toString(): String = "GeneratedJsonAdapter(TViewButton)"

    override fun fromJson(reader: JsonReader): TViewButton {
        var isRoot: Boolean? = null
        var kind: Kind? = null
        var style: TStyleClass? = null
        var views: Array<TView>? = null
        var id: String? = null
        var enabledBy: String? = null
        var textContent: TextContent? = null
        var styleClass: String? = null
        var action: Action? = null
        var parent: TView? = null
        // Records whether a "parent" key appeared at all, so an explicit JSON null can be told
        // apart from an absent key even though both leave the local null.
        var parentSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName reports unknown keys as -1, and both their name and value are
                    // skipped, so an extra field such as {"foo": 1} is ignored rather than
                    // failing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for kind throws here; a kind that is missing entirely is caught
                // later, when the button is built.
                0 -> kind = kindAdapter.fromJson(reader)?: throw Util.unexpectedNull("kind", "kind", reader)
                1 -> style = nullableTStyleClassAdapter.fromJson(reader)
                2 -> views = nullableArrayOfTViewAdapter.fromJson(reader)
                3 -> id = nullableStringAdapter.fromJson(reader)
                4 -> enabledBy = nullableStringAdapter.fromJson(reader)
                5 -> textContent = nullableTextContentAdapter.fromJson(reader)
                6 -> styleClass = nullableStringAdapter.fromJson(reader)
                7 -> action = nullableActionAdapter.fromJson(reader)
                8 -> isRoot = booleanAdapter.fromJson(reader)?: throw Util.unexpectedNull("isRoot", "isRoot",
                    reader)
                9 -> {
                    parent = nullableTViewAdapter.fromJson(reader)
                    parentSet = true
                }
            }
        }
        reader.endObject()

        // kind is the only required key; every other constructor argument is null when its key is
        // absent.
        return TViewButton(
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
            style = style,
            views = views,
            id = id,
            enabledBy = enabledBy,
            textContent = textContent,
            styleClass = styleClass,
            action = action
        ).apply {
            // With only {"kind":…} in the input, isRoot and parent keep whatever TViewButton set,
            // while {"parent":null} sets parent to null even if the class gave it another value.
            this.isRoot = isRoot ?: this.isRoot
            this.parent = if (parentSet) parent else this.parent
        }
    }

    override fun toJson(writer: JsonWriter, value_: TViewButton?) {
        if (value_ == null) {
            // Writes non-null buttons only; callers who must write a null have to wrap this
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("kind")
        kindAdapter.toJson(writer, value_.kind)
        writer.name("style")
        nullableTStyleClassAdapter.toJson(writer, value_.style)
        writer.name("views")
        nullableArrayOfTViewAdapter.toJson(writer, value_.views)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("enabledBy")
        nullableStringAdapter.toJson(writer, value_.enabledBy)
        writer.name("content")
        nullableTextContentAdapter.toJson(writer, value_.textContent)
        writer.name("class")
        nullableStringAdapter.toJson(writer, value_.styleClass)
        writer.name("action")
        nullableActionAdapter.toJson(writer, value_.action)
        writer.name("isRoot")
        booleanAdapter.toJson(writer, value_.isRoot)
        writer.name("parent")
        nullableTViewAdapter.toJson(writer, value_.parent)
        writer.endObject()
    }
}

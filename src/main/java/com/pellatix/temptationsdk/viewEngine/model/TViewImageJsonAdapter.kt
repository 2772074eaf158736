/*
 * Reads and writes TViewImage JSON by hand with Moshi, using one delegate adapter per field type.
 * fromJson matches each key against a fixed name table, collects the values in locals and skips
 * unknown keys. It builds the object through its constructor, then sets isRoot and parent only
 * when the JSON supplied them. toJson writes every field under its JSON name in a fixed order.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.pellatix.temptationsdk.data.model.Action
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TViewImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TViewImage>() {

    /**
     * The position of each name is the index that selectName returns and that the when in fromJson
     * switches on. If this list is reordered, the branches must be renumbered. "content" feeds
     * imageContent and "class" feeds styleClass.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "style", "views", "content", "text",
            "class", "action", "isRoot", "parent")

    private val kindAdapter: JsonAdapter<Kind> = moshi.adapter<Kind>(Kind::class.java,
            emptySet(), "kind")

    private val styleAdapter: JsonAdapter<TStyleClass?> = moshi.adapter<TStyleClass?>(TStyleClass::class.java,
            emptySet(), "style")

    private val viewsAdapter: JsonAdapter<Array<TView>?> = moshi.adapter<Array<TView>?>(Types.arrayOf(TView::class.java),
            emptySet(), "views")

    private val contentAdapter: JsonAdapter<ImageContent?> = moshi.adapter<ImageContent?>(ImageContent::class.java,
            emptySet(), "imageContent")


    /**
     * Both nullable string fields, "text" and "class", are read and written through this one
     * adapter.
     */
    private val textAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "text")

    private val actionAdapter: JsonAdapter<Action?> = moshi.adapter<Action?>(Action::class.java,
            emptySet(), "action")

    /**
     * The Boolean type is non-null, so a JSON null for isRoot fails in fromJson instead of being
     * stored.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "isRoot")

    private val parentAdapter: JsonAdapter<TView?> = moshi.adapter<TView?>(TView::class.java,
            emptySet(), "parent")

    override fun toString(): String {
        return "GeneratedJsonAdapter(TViewImage)"
    }

    override fun fromJson(reader: JsonReader): TViewImage {
        var kind: Kind? = null
        var style: TStyleClass? = null
        var views: Array<TView>? = null
        var imageContent: ImageContent? = null
        var text: String? = null
        var styleClass: String? = null
        var action: Action? = null
        var isRoot: Boolean? = null
        var parent: TView? = null
        // This flag tells an absent "parent" key apart from "parent": null. An explicit null still
        // replaces the constructor's value, while a missing key leaves it unchanged.
        var parentSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                // kind is required. A JSON null throws unexpectedNull here, and a missing key
                // throws missingProperty when the object is built.
                0 -> kind = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind",
                        "kind", reader)
                1 -> style = styleAdapter.fromJson(reader)
                2 -> views = viewsAdapter.fromJson(reader)
                3 -> imageContent = contentAdapter.fromJson(reader)
                4 -> text = textAdapter.fromJson(reader)
                5 -> styleClass = textAdapter.fromJson(reader)
                6 -> action = actionAdapter.fromJson(reader)
                // An explicit null isRoot throws. A missing isRoot is fine and keeps the default
                // below.
                7 -> isRoot = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRoot",
                        "isRoot", reader)
                8 -> {
                    parent = parentAdapter.fromJson(reader)
                    parentSet = true
                }
                -1 -> {
                    // An unknown key is skipped together with its value, so reading can go on to
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // isRoot and parent are not constructor parameters, so they are assigned on the built
        // object.
        return TViewImage(
                kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
                style = style,
                views = views,
                imageContent = imageContent,
                text = text,
                styleClass = styleClass,
                action = action
        ).apply {
            // For example, JSON without "isRoot" leaves whatever value TView gave the property,
            // while "isRoot": true overrides it.
            this.isRoot = isRoot ?: this.isRoot
            this.parent = if (parentSet) parent else this.parent
        }
    }

    /**
     * A null value cannot be written directly. Callers that need nulls must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: TViewImage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order kind, style, views, content, text, class, action, isRoot,
        // parent, using the same JSON names that fromJson accepts.
        writer.beginObject()
        writer.name("kind")
        kindAdapter.toJson(writer, value.kind)
        writer.name("style")
        styleAdapter.toJson(writer, value.style)
        writer.name("views")
        viewsAdapter.toJson(writer, value.views)
        writer.name("content")
        contentAdapter.toJson(writer, value.imageContent)
        writer.name("text")
        textAdapter.toJson(writer, value.text)
        writer.name("class")
        textAdapter.toJson(writer, value.styleClass)
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.name("isRoot")
        booleanAdapter.toJson(writer, value.isRoot)
        writer.name("parent")
        parentAdapter.toJson(writer, value.parent)
        writer.endObject()
    }
}

/*
 * Reads and writes TViewMultiStyleText JSON by hand with Moshi. fromJson matches keys against a
 * fixed name table, collects values in locals and skips unknown keys. It requires "kind" and the
 * "content" child array, builds through the constructor, then sets isRoot and parent only when the
 * JSON supplied them. toJson writes every field under its JSON name in a fixed order.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.pellatix.temptationsdk.data.model.Action
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TViewMultiStyleTextJsonAdapter(
        moshi: Moshi
) : JsonAdapter<TViewMultiStyleText>() {

    /**
     * The index of each name here must match the branch numbers in fromJson. "content" holds the
     * child fragments and "class" holds the style class.
     */
    private val options = JsonReader.Options.of("kind", "style", "views", "content", "class", "action", "isRoot", "parent")
    private val kindAdapter: JsonAdapter<Kind> = moshi.adapter<Kind>(Kind::class.java,
            emptySet(), "kind")
    private val styleAdapter: JsonAdapter<TStyleClass?> = moshi.adapter<TStyleClass?>(TStyleClass::class.java,
            emptySet(), "style")
    private val viewsAdapter: JsonAdapter<Array<TView>?> = moshi.adapter<Array<TView>?>(Types.arrayOf(TView::class.java),
            emptySet(), "views")
    /**
     * The child array is non-null. A JSON null under "content" throws unexpectedNull, and a
     * missing "content" throws missingProperty when the object is built.
     */
    private val tViewsAdapter: JsonAdapter<Array<TView>> = moshi.adapter<Array<TView>>(Types.arrayOf(TView::class.java),
            emptySet(), "tViews")
    /**
     * This adapter reads and writes only the "class" string.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "styleClass")
    private val actionAdapter: JsonAdapter<Action?> = moshi.adapter<Action?>(Action::class.java,
            emptySet(), "action")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "isRoot")
    private val parentAdapter: JsonAdapter<TView?> = moshi.adapter<TView?>(TView::class.java,
            emptySet(), "parent")

    override fun toString() = "GeneratedJsonAdapter(TViewMultiStyleText)"

    override fun fromJson(reader: JsonReader): TViewMultiStyleText {
        var kind: Kind? = null
        var style: TStyleClass? = null
        var views: Array<TView>? = null
        var tViews: Array<TView>? = null
        var styleClass: String? = null
        var action: Action? = null
        var isRoot: Boolean? = null
        var parent: TView? = null
        // This flag separates a missing "parent" key, which keeps the constructor's value, from
        // "parent": null, which replaces it with null.
        var parentSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 when the name is not listed.
            when (reader.selectName(this.options)) {
                0 -> kind = this.kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind", reader)
                1 -> style = this.styleAdapter.fromJson(reader)
                2 -> views = this.viewsAdapter.fromJson(reader)
                // The error names both the property tViews and the JSON key content, so the
                // message points at the field actually sent.
                3 -> tViews = this.tViewsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tViews", "content", reader)
                4 -> styleClass = this.stringAdapter.fromJson(reader)
                5 -> action = this.actionAdapter.fromJson(reader)
                // An explicit null for isRoot throws, while an absent isRoot keeps the default.
                6 -> isRoot = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRoot", "isRoot", reader)
                7 -> {
                    parent = this.parentAdapter.fromJson(reader)
                    parentSet = true
                }
                -1 -> {
                    // An unknown key and its whole value are skipped so the loop can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both kind and content must have been seen by now, or missingProperty is thrown.
        return TViewMultiStyleText(
                kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
                style = style,
                views = views,
                tViews = tViews ?: throw Util.missingProperty("tViews", "content", reader),
                styleClass = styleClass,
                action = action
        ).apply {
            // isRoot and parent are set after construction because the constructor does not take
            // them. For example, JSON without "isRoot" keeps the value set by TView.
            this.isRoot = isRoot ?: this.isRoot
            this.parent = if (parentSet) {
                parent
            } else {
                this.parent
            }
        }
    }

    /**
     * A null value throws here. Callers that need to write nulls must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: TViewMultiStyleText?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written as kind, style, views, content, class, action, isRoot, parent. The
        // child array goes under "content", the same key fromJson reads it from.
        writer.beginObject()
        writer.name("kind")
        this.kindAdapter.toJson(writer, value.kind)
        writer.name("style")
        this.styleAdapter.toJson(writer, value.style)
        writer.name("views")
        this.viewsAdapter.toJson(writer, value.views)
        writer.name("content")
        this.tViewsAdapter.toJson(writer, value.tViews)
        writer.name("class")
        this.stringAdapter.toJson(writer, value.styleClass)
        writer.name("action")
        this.actionAdapter.toJson(writer, value.action)
        writer.name("isRoot")
        this.booleanAdapter.toJson(writer, value.isRoot)
        writer.name("parent")
        this.parentAdapter.toJson(writer, value.parent)
        writer.endObject()
    }
}

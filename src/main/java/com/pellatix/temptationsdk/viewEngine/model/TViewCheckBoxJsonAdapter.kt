/*
 * Reads and writes TViewCheckBox as JSON through Moshi, using sub-adapters created once in the
 * constructor, one per field type. fromJson accepts keys in any order and keeps each recognised
 * value in a local. It requires only kind, then builds the checkbox and overwrites isRoot and
 * parent, which are set outside the constructor. toJson emits all ten keys in option-table order
 * and writes nulls for absent optional values.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.pellatix.temptationsdk.data.model.Action
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TViewCheckBoxJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TViewCheckBox>() {
    /**
     * Index positions drive the when in fromJson, with "checked" at 6 and "toggleButton" at 7, so
     * any change here must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "style", "views", "content",
        "class", "action", "checked", "toggleButton", "isRoot", "parent")

    private val kindAdapter: JsonAdapter<Kind> = moshi.adapter(Kind::class.java, emptySet(), "kind")

    private val nullableTStyleClassAdapter: JsonAdapter<TStyleClass?> = moshi.adapter<TStyleClass?>(
        TStyleClass::class.java, emptySet(), "style")

    private val nullableArrayOfTViewAdapter: JsonAdapter<Array<TView>?> = moshi.adapter<Array<TView>?>(
        Types.arrayOf(TView::class.java), emptySet(), "views")

    private val nullableTextContentAdapter: JsonAdapter<TextContent?> =
        moshi.adapter<TextContent?>(TextContent::class.java, emptySet(), "textContent")

    /**
     * Shared by styleClass and toggleButton.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "styleClass")

    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter<Action?>(
        Action::class.java, emptySet(), "action")

    /**
     * Uses the boxed Boolean so checked may be null, unlike booleanAdapter, which reads the
     * primitive isRoot.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType, emptySet(), "checked")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "isRoot")

    private val nullableTViewAdapter: JsonAdapter<TView?> = moshi.adapter(TView::class.java, emptySet(), "parent")

    override fun toString(): String = "GeneratedJsonAdapter(TViewCheckBox)"

    override fun fromJson(reader: JsonReader): TViewCheckBox {
        var isRoot: Boolean? = null
        var kind: Kind? = null
        var style: TStyleClass? = null
        var views: Array<TView>? = null
        var textContent: TextContent? = null
        var styleClass: String? = null
        var action: Action? = null
        var checked: Boolean? = null
        var toggleButton: String? = null
        var parent: TView? = null
        // Set only when a "parent" key is read, even one holding null, so fromJson keeps the
        // constructor's parent when the key is missing.
        var parentSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the option table are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                // Explicit null is rejected only for kind and isRoot; every other key accepts
                // null.
                0 -> kind = kindAdapter.fromJson(reader)?: throw Util.unexpectedNull("kind", "kind", reader)
                1 -> style = nullableTStyleClassAdapter.fromJson(reader)
                2 -> views = nullableArrayOfTViewAdapter.fromJson(reader)
                3 -> textContent = nullableTextContentAdapter.fromJson(reader)
                4 -> styleClass = nullableStringAdapter.fromJson(reader)
                5 -> action = nullableActionAdapter.fromJson(reader)
                // A missing and a null checked both leave null, which prepareView and
                // linkInnerAction treat as leaving the widget's state alone.
                6 -> checked = nullableBooleanAdapter.fromJson(reader)
                7 -> toggleButton = nullableStringAdapter.fromJson(reader)
                8 -> isRoot = booleanAdapter.fromJson(reader)?: throw Util.unexpectedNull("isRoot", "isRoot", reader)
                9 -> {
                    parent = nullableTViewAdapter.fromJson(reader)
                    parentSet = true
                }
            }
        }
        reader.endObject()

        // A missing kind throws a missing-property error naming "kind", after the whole object has
        // been consumed.
        return TViewCheckBox(
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
            style = style,
            views = views,
            textContent = textContent,
            styleClass = styleClass,
            action = action,
            checked = checked,
            toggleButton = toggleButton
        ).apply {
            // For example, {"kind":…, "isRoot":true} sets isRoot to true, while leaving out isRoot
            // keeps the value TViewCheckBox was constructed with.
            this.isRoot = isRoot ?: this.isRoot
            this.parent = if (parentSet) parent else this.parent
        }
    }

    override fun toJson(writer: JsonWriter, value_: TViewCheckBox?) {
        if (value_ == null) {
            // Throwing here keeps the adapter non-null; wrap it with nullSafe() to write a null
            // checkbox.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("kind")
        kindAdapter.toJson(writer, value_.kind)
        writer.name("style")
        nullableTStyleClassAdapter.toJson(writer, value_.style)
        writer.name("views")
        nullableArrayOfTViewAdapter.toJson(writer, value_.views)
        writer.name("content")
        nullableTextContentAdapter.toJson(writer, value_.textContent)
        writer.name("class")
        nullableStringAdapter.toJson(writer, value_.styleClass)
        writer.name("action")
        nullableActionAdapter.toJson(writer, value_.action)
        writer.name("checked")
        nullableBooleanAdapter.toJson(writer, value_.checked)
        writer.name("toggleButton")
        nullableStringAdapter.toJson(writer, value_.toggleButton)
        writer.name("isRoot")
        booleanAdapter.toJson(writer, value_.isRoot)
        writer.name("parent")
        nullableTViewAdapter.toJson(writer, value_.parent)
        writer.endObject()
    }
}

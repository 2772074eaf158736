/*
 * Moshi adapter that turns a JSON object into a TViewRadioButton and back. fromJson reads known
 * names by index and skips unknown ones. It picks the direct constructor when `checked` was
 * present, or a cached reflective default-argument constructor when it was absent. `isRoot` and
 * `parent` are not constructor parameters, so they are set on the built instance afterwards.
 * toJson writes all eleven names in a fixed order.
 */
package com.pellatix.temptationsdk.viewEngine.model

import com.pellatix.temptationsdk.data.model.Action
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TViewRadioButtonJsonAdapter(moshi: Moshi) : JsonAdapter<TViewRadioButton>() {
    /**
     * selectName returns an index into this list, so the order must match the `when` branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "kind", "style", "views", "id", "radioButtonGroupId", "class",
        "checked", "value", "action", "isRoot", "parent"
    )
    private val kindAdapter: JsonAdapter<Kind> = moshi.adapter(Kind::class.java, emptySet(), "kind")
    private val nullableTStyleClassAdapter: JsonAdapter<TStyleClass?> = moshi.adapter(TStyleClass::class.java, emptySet(), "style")
    private val nullableArrayOfTViewAdapter: JsonAdapter<Array<TView>?> = moshi.adapter(Types.arrayOf(TView::class.java), emptySet(), "views")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "radioButtonGroupId")
    /**
     * Also used for `isRoot`, which is why a JSON null there is rejected.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "checked")
    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java, emptySet(), "action")
    /**
     * `parent` is read and written as a full nested view object.
     */
    private val nullableTViewAdapter: JsonAdapter<TView?> = moshi.adapter(TView::class.java, emptySet(), "parent")
    /**
     * Cached after the first reflective lookup. Concurrent first calls may each look it up, and
     * later calls reuse the stored constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TViewRadioButton>? = null

    override fun fromJson(reader: JsonReader): TViewRadioButton {
        var kind: Kind? = null
        var style: TStyleClass? = null
        var views: Array<TView>? = null
        var id: String? = null
        var radioButtonGroupId: String? = null
        var styleClass: String? = null
        // This false is only a placeholder. The direct-constructor branch runs only after
        // `checked` was read, and the reflective branch lets the mask choose the default.
        var checked: Boolean? = false
        var value: String? = null
        var action: Action? = null
        var isRoot: Boolean? = null
        var parent: TView? = null
        // Bit set for each constructor parameter that was not read and takes its default
        var mask0 = -1
        // Tells an explicit `"parent": null` apart from an absent key, so only a present key
        // overwrites the instance's parent.
        var parentSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unlisted names and their values are dropped, whatever shape the value has.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    kind = this.kindAdapter.fromJson(reader)
                    // An explicit JSON null fails here with unexpectedNull, while an absent key
                    // fails later with missingProperty.
                    if (kind == null) {
                        throw Util.unexpectedNull("kind", "kind", reader)
                    }
                }

                1 -> style = this.nullableTStyleClassAdapter.fromJson(reader)
                // For a duplicate key, the last value read wins, and this holds for every branch.
                2 -> views =  this.nullableArrayOfTViewAdapter.fromJson(reader)
                3 -> id = this.nullableStringAdapter.fromJson(reader)
                4 -> {
                    radioButtonGroupId = this.stringAdapter.fromJson(reader)
                    if (radioButtonGroupId == null) {
                        throw Util.unexpectedNull("radioButtonGroupId", "radioButtonGroupId", reader)
                    }
                }

                5 -> styleClass = this.nullableStringAdapter.fromJson(reader)
                6 -> {
                    checked = this.booleanAdapter.fromJson(reader)
                    if (checked == null) {
                        throw Util.unexpectedNull("checked", "checked", reader)
                    }
                    // Clears bit 6 (value 64), which is the position of `checked` among the
                    // constructor parameters: -1 and -65 gives -65.
                    mask0 = mask0 and -65
                }

                7 -> value = this.nullableStringAdapter.fromJson(reader)
                8 -> action = this.nullableActionAdapter.fromJson(reader)
                // `isRoot` is held until after construction because the TViewRadioButton
                // constructor does not take it.
                9 -> isRoot =
                    this.booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isRoot", "isRoot", reader)


                10 -> {
                    parent = this.nullableTViewAdapter.fromJson(reader)
                    parentSet = true
                }

            }
        }
        reader.endObject()
        // -65 means every parameter with a default ("checked") was given, so the plain constructor is used
        val result: TViewRadioButton = if (mask0 == -65) {
            val localKind = kind ?: throw Util.missingProperty("kind", "kind", reader)
            val localRadioButtonGroupId = radioButtonGroupId
                ?: throw Util.missingProperty(
                    "radioButtonGroupId", "radioButtonGroupId",
                    reader
                )
            TViewRadioButton(
                localKind,
                style,
                views,
                id,
                localRadioButtonGroupId,
                styleClass,
                checked!!,
                value,
                action
            ).apply {
                // An absent `isRoot` keeps whatever value the instance already has.
                this.isRoot = isRoot ?: this.isRoot
                this.parent = if (parentSet) parent else this.parent
            }
        } else {
            // This branch runs when `checked` was absent. Example: with no "checked" key, mask0
            // stays -1, bit 6 is set, and the synthetic constructor fills `checked` with false.
            var  constructor = this.constructorRef
            if (constructor == null) {
                // Takes the nine declared parameter types plus an Int mask and the
                // default-constructor marker, matching the signature Kotlin generates for default
                // arguments.
                constructor = TViewRadioButton::class.java.getDeclaredConstructor(
                    Kind::class.java,
                    TStyleClass::class.java,
                    Array<TView>::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Action::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }

            }
            // The trailing null fills the marker slot, and mask0 tells the constructor which
            // arguments to replace with defaults.
            constructor.newInstance(
                kind ?: throw Util.missingProperty("kind", "kind", reader),
                style,
                views,
                id,
                radioButtonGroupId ?: throw Util.missingProperty("radioButtonGroupId", "radioButtonGroupId", reader),
                styleClass,
                checked,
                value,
                action ,
                mask0,
                null
            ).apply {
                this.isRoot = isRoot ?: this.isRoot
                this.parent = if (parentSet) parent else this.parent
            }
        }

        return result
    }

    /**
     * Writes `styleClass` under "class" and includes `isRoot` and `parent`, so fromJson can read
     * the same names back.
     */
    override fun toJson(writer: JsonWriter, value_: TViewRadioButton?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("kind")
        this.kindAdapter.toJson(writer, value_.kind)
        writer.name("style")
        this.nullableTStyleClassAdapter.toJson(writer, value_.style)
        writer.name("views")
        this.nullableArrayOfTViewAdapter.toJson(writer, value_.views)
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("radioButtonGroupId")

        this.stringAdapter.toJson(writer, value_.radioButtonGroupId)
        writer.name("class")
        this.nullableStringAdapter.toJson(writer, value_.styleClass)
        writer.name("checked")
        this.booleanAdapter.toJson(writer, value_.checked)
        writer.name("value")
        this.nullableStringAdapter.toJson(writer, value_.value)
        writer.name("action")
        this.nullableActionAdapter.toJson(writer, value_.action)
        writer.name("isRoot")
        this.booleanAdapter.toJson(writer, value_.isRoot)
        writer.name("parent")
        this.nullableTViewAdapter.toJson(writer, value_.parent)
        writer.endObject()
    }

    /**
     * 38 is the exact length of "GeneratedJsonAdapter(TViewRadioButton)", so the builder never
     * needs to grow.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TViewRadioButton").append(')')
    }
}

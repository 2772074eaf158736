/*
 * Builds an Android RadioButton from a view node that Moshi reads from JSON, with `checked`
 * defaulting to false when it is absent. prepareView records the parent node and creates the
 * widget. It then sets the checked state, ConstraintLayout size and the node's action, and applies
 * colors and paddings only when a style is passed.
 */
package com.pellatix.temptationsdk.viewEngine.model

import android.content.Context
import android.view.View
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.viewEngine.ViewStyler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
class TViewRadioButton(
    kind: Kind,
    style: TStyleClass?,
    views: Array<TView>?,
    id: String?,
    val radioButtonGroupId: String,
    @Json(name = "class") styleClass: String?,
    val checked: Boolean = false,
    val value: String?,
    action: Action?
) : TView(kind, style, views, action, id = id, styleClass = styleClass) {
    /**
     * Changes the given widget in place and returns that same instance, so callers can use either
     * reference.
     */
    private fun applyStyleAttributes(view: RadioButton, styleClass: TStyleClass): RadioButton {
        ViewStyler.RadioButton.setRadioColors(
            view, styleClass.checkedColor, styleClass.uncheckedColor
        )
        ViewStyler.backgroundColor(view, styleClass.backgroundColor)
        ViewStyler.paddings(view, styleClass.layout)

        return view
    }

    /**
     * Assigns both `parent` and `view`, so it must run before anything reads them, and each call
     * replaces the earlier widget. Sizing and styling come from the `style` argument, not from the
     * node's own `style` field.
     */
    fun prepareView(
        context: Context,
        tParentView: TView?,
        style: TStyleClass?,
        actionDelegate: ActionDelegate,
        analyticsDelegate: AnalyticsDelegate,
        metaData: MetaData?
    ): RadioButton {
        this.parent = tParentView
        this.view = RadioButton(context)

        this.view.also { view ->
            view.id = View.generateViewId()
            (view as RadioButton).isChecked = checked
            // Width is worked out from both style and metaData, while height comes from style
            // alone.
            view.layoutParams = ConstraintLayout.LayoutParams(
                ViewStyler.getProperWidthSize(style, metaData),
                ViewStyler.getProperHeightSize(style)
            )
            ViewStyler.Action.attachAction(view, actionDelegate, analyticsDelegate, action)
        }

        // With a null style, no colors, background or paddings are set on the widget.
        style?.let {
            applyStyleAttributes(view as RadioButton, style)
        }

        return view as RadioButton
    }
}

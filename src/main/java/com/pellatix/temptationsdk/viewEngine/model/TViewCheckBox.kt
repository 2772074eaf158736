/*
 * Models a checkbox in the view tree: it is read from JSON, turned into an Android CheckBox by
 * prepareView, and can then enable or disable a button elsewhere in the tree through
 * linkInnerAction. prepareView must run first, because it assigns the view property that
 * linkInnerAction casts to CheckBox. The linked button must also have its own view built before
 * linking.
 */
package com.pellatix.temptationsdk.viewEngine.model

import android.content.Context
import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.viewEngine.ViewStyler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi finds TViewCheckBoxJsonAdapter through this annotation; the JSON keys "content" and
 * "class" map to textContent and styleClass.
 */
@JsonClass(generateAdapter = true)
class TViewCheckBox(
    kind: Kind,
    style: TStyleClass?,
    views: Array<TView>?,
    @Json(name = "content") val textContent: TextContent?,
    @Json(name = "class") styleClass: String?,
    action: Action?,
    val checked: Boolean?,
    val toggleButton: String?
) : TView(
    kind = kind,
    style = style,
    views = views,
    action = action,
    styleClass = styleClass
), LinkInteraction {

    /**
     * Finds the view whose id equals toggleButton within upperTView's tree; the cast requires that
     * view to be a TViewButton. Nothing happens when toggleButton is null or no view matches.
     */
    override fun linkInnerAction(upperTView: TView) {
        toggleButton?.let { btnStringId ->
            upperTView.getTViewById(btnStringId)?.let { tViewButton ->
                val uiButton = (tViewButton as TViewButton).view

                // the linked button is only enabled while this checkbox is checked
                (view as CheckBox).setOnCheckedChangeListener { _, isChecked ->
                    uiButton.isEnabled = isChecked
                }

                // The listener only reacts to later changes, so the button's starting state comes
                // from checked: false disables it until the box is ticked, and null leaves it as
                // it was.
                when (checked) {
                    true -> uiButton.isEnabled = true
                    false -> uiButton.isEnabled = false
                    null -> {}
                }
            }
        }


    }


    /**
     * The style argument shadows the inherited style property, so both sizing and styling use what
     * the caller passes, not the style given at construction.
     */
    fun prepareView(
        context: Context,
        tParentView: TView?,
        style: TStyleClass?,
        actionDelegate: ActionDelegate,
        analyticsDelegate: AnalyticsDelegate,
        metaData: MetaData?
    ): CheckBox {
        parent = tParentView

        view = CheckBox(context).apply {
            id = View.generateViewId()
            text = textContent?.text
            layoutParams = ConstraintLayout.LayoutParams(
                ViewStyler.getProperWidthSize(style, metaData),
                ViewStyler.getProperHeightSize(style)
            )
        }

        // Applied once the CheckBox exists; a null checked keeps the widget's default unchecked
        // state.
        checked?.let {
            (view as CheckBox).isChecked = it
        }

        ViewStyler.Action.attachAction(
            view = view,
            actionDelegate = actionDelegate,
            analyticsDelegate = analyticsDelegate,
            action = action
        )

        // Without a style the bare CheckBox is returned; with one, applyStyleAttributes styles it
        // in place and returns the same instance.
        return style
            ?.let {
                ((view as CheckBox))
                    .applyStyleAttributes(it)
            }
            ?: view as CheckBox
    }

    private fun CheckBox.applyStyleAttributes(
        style: TStyleClass
    ): CheckBox {
        // The CheckBox-specific border and the generic border both get the same corner radius,
        // border width and border colour.
        ViewStyler.CheckBox.border(
            view = this,
            cornerRadius = style.cornerRadius,
            borderWidth = style.borderWidth,
            color = style.borderColor
        )

        ViewStyler.border(
            view = this,
            cornerRadius = style.cornerRadius,
            backgroundColor = style.backgroundColor,
            borderWidth = style.borderWidth,
            borderColor = style.borderColor,
            disabledBackgroundColor = style.disabledBackgroundColor,
        )

        ViewStyler.font(
            textView = this,
            font = style.font
        )

        ViewStyler.textSize(
            textView = this,
            size = style.textSize
        )

        ViewStyler.textColor(
            textView = this,
            color = style.textColor
        )

        ViewStyler.CheckBox.setTint(
            view = this,
            backgroundColor = style.backgroundColor,
            disabledBackgroundColor = style.disabledBackgroundColor
        )

        ViewStyler.paddings(
            view = this,
            layout = style.layout
        )

        ViewStyler.setElevation(
            view = this,
            elevation = style.elevation
        )

        return this
    }
}

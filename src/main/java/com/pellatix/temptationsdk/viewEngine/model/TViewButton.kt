/*
 * Models a button node that creates its own AppCompatButton, attaches its action and analytics
 * handling, and applies optional style attributes through ViewStyler. Because view is a lateinit
 * field assigned in prepareView, prepareView must run before anything reads view.
 */
package com.pellatix.temptationsdk.viewEngine.model

import android.content.Context
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.viewEngine.ViewStyler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TViewButton(
    kind: Kind,
    style: TStyleClass?,
    views: Array<TView>?,
    id: String?,
    var enabledBy: String?,
    @Json(name = "content") val textContent: TextContent?,
    @Json(name = "class") styleClass: String?,
    action: Action?
) : TView(kind, style, views, action, id = id, styleClass = styleClass) {

    @Transient
    var valuesFromRadioButtonsMap: MutableMap<String, Any> = mutableMapOf()

    private fun applyStyleAttributes(
        v: Button,
        s: TStyleClass
    ): Button {

        // removes the default elevation animator
        v.stateListAnimator = null

        ViewStyler.textColor(v, s.textColor, s.disabledTextColor)
        ViewStyler.border(
            v,
            s.cornerRadius,
            s.backgroundColor,
            s.borderWidth,
            s.borderColor,
            s.disabledBackgroundColor
        )
        ViewStyler.textAlignment(v, s.textAlignment)
        ViewStyler.textStrikeThrough(v, s.textStrikethrough)
        ViewStyler.textUnderline(v, s.textUnderline)
        ViewStyler.font(v, s.font)
        ViewStyler.textSize(v, s.textSize)
        ViewStyler.paddings(v, s.layout)
        ViewStyler.setElevation(v, s.elevation)
        // A null transformationMethod shows the text exactly as given, dropping any transformation
        // such as the all-caps one a button can get from its theme.
        v.transformationMethod = null

        return v
    }

    fun prepareView(
        context: Context,
        tParentView: TView?,
        style: TStyleClass?,
        actionDelegate: ActionDelegate,
        analyticsDelegate: AnalyticsDelegate,
        metaData: MetaData?
    ) = run {
        parent = tParentView
        view = AppCompatButton(context)
        // generateViewId gives the button a fresh id, so other views' layout rules can reference
        // it.
        view.id = Button.generateViewId()
        (view as Button).text = textContent?.text
        // Width depends on both style and metaData, while height depends on style alone.
        view.layoutParams = ConstraintLayout.LayoutParams(
            ViewStyler.getProperWidthSize(style, metaData),
            ViewStyler.getProperHeightSize(style)
        )

        // This node is passed along with its action, so the attached handling receives the
        // button's model as well as the action.
        ViewStyler.Action.attachActionWithInfo(
            view,
            actionDelegate,
            analyticsDelegate,
            action,
            this
        )

        (style?.let {
            // With a style, applyStyleAttributes returns the same Button, now styled; without one,
            // the elvis branch returns the plain button. Either way that Button is the value run
            // yields, and so it is prepareView's result.
            applyStyleAttributes(
                view as Button,
                it
            )
        } ?: view as Button)
    }
}

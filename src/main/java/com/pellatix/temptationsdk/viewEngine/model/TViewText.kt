/*
 * Builds an Android TextView from a view node that Moshi reads from JSON, where the "content" and
 * "class" keys map to textContent and styleClass. prepareView records the parent node and creates
 * the widget. It then shows the content text or falls back to the plain text, sizes the widget for
 * ConstraintLayout and attaches the node's action. Text styling is applied only when a style is
 * passed.
 */
package com.pellatix.temptationsdk.viewEngine.model

import android.content.Context
import android.view.View
import android.widget.TextView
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
/**
 * `checks` is passed to TView as its fifth argument, and `text` and `textContent` stay mutable
 * after parsing.
 */
class TViewText(
    kind: Kind,
    style: TStyleClass?,
    views: Array<TView>?,
    var text: String?,
    checks: String?,
    @Json(name = "content") var textContent: TextContent?,
    @Json(name = "class") styleClass: String?,
    action: Action?
) : TView(kind, style, views, action, checks, styleClass = styleClass) {
    /**
     * Sets color, background, alignment, strike-through, underline, font, size and paddings on the
     * same instance it returns.
     */
    private fun applyStyleAttributes(view: TextView, styleClass: TStyleClass): TextView {
        ViewStyler.textColor(view, styleClass.textColor)
        ViewStyler.backgroundColor(view, styleClass.backgroundColor)
        ViewStyler.textAlignment(view, styleClass.textAlignment)
        ViewStyler.textStrikeThrough(view, styleClass.textStrikethrough)
        ViewStyler.textUnderline(view, styleClass.textUnderline)
        ViewStyler.font(view, styleClass.font)
        ViewStyler.textSize(view, styleClass.textSize)
        ViewStyler.paddings(view, styleClass.layout)
        return view
    }

    /**
     * Assigns `parent` and `view`, and each call replaces the earlier widget. Sizing and styling
     * use the `style` argument, not the node's own field.
     */
    fun prepareView(
        context: Context,
        tParentView: TView?,
        style: TStyleClass?,
        actionDelegate: ActionDelegate,
        analyticsDelegate: AnalyticsDelegate,
        metaData: MetaData?
    ): TextView {
        this.parent = tParentView
        this.view = TextView(context)
        this.view.also { view ->
            view.id = View.generateViewId()
            (view as TextView).text = textContent?.text ?: text
            view.layoutParams = ConstraintLayout.LayoutParams(
                ViewStyler.getProperWidthSize(style, metaData),
                ViewStyler.getProperHeightSize(style)
            )
            ViewStyler.Action.attachAction(view, actionDelegate, analyticsDelegate, action)
        }

        // With a null style, none of the text or background styling is applied.
        style?.let {
            applyStyleAttributes(view as TextView, style)
        }

        return view as TextView
    }
}

/*
 * Renders a node as one TextView whose text joins the text of its child nodes, each piece styled
 * by spans over only its own characters. prepareView creates the view first. It then prefixes each
 * child's class with this node's class, merges the child's styles through ViewEngine and appends
 * the fragment with its spans and action. Finally it applies alignment and padding from this
 * node's own merged style and sets the spannable text on the view.
 */
package com.pellatix.temptationsdk.viewEngine.model

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.viewEngine.ViewEngine
import com.pellatix.temptationsdk.viewEngine.ViewStyler
import com.pellatix.temptationsdk.viewEngine.ViewStyler.Span
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TViewMultiStyleText(kind: Kind,
                          style: TStyleClass?,
                          views: Array<TView>?,
                          @Json(name = "content") val tViews: Array<TView>,
                          @Json(name = "class") styleClass: String?,
                          action: Action?) : TView(kind, style, views, action, styleClass = styleClass) {

    /**
     * The builder length is recorded before and after the append, so every span covers only this
     * fragment. For example, with "Hi " already built, appending "there" gives spans from 3 to 8.
     */
    private fun applyFragmentStyleAttributes(builder: SpannableStringBuilder, tsc: TStyleClass, s: String?, actionDelegate: ActionDelegate, action: Action?, analyticsDelegate: AnalyticsDelegate) {
        val textStart = builder.length
        builder.append(s)
        val textEnd = builder.length

        Span.underline(builder, tsc.textUnderline, textStart, textEnd)
        Span.textStrikeThrough(builder, tsc.textStrikethrough, textStart, textEnd)
        Span.textColor(builder, tsc.textColor, textStart, textEnd)
        Span.textFont(builder, tsc.font, textStart, textEnd)
        Span.backgroundColor(builder, tsc.backgroundColor, textStart, textEnd)
        Span.textSize(builder, tsc.textSize, textStart, textEnd)

        // The fragment's own action wins over this node's action, and with neither, no clickable
        // span is added. Because prepareView assigns the view before building fragments, the
        // TextView cast below succeeds and gets LinkMovementMethod, so clickable spans respond to
        // taps.
        when {
            action != null -> Span.attachAction(builder, action, actionDelegate, textStart, textEnd, analyticsDelegate)
            this.action != null ->  Span.attachAction(builder, this.action, actionDelegate, textStart, textEnd, analyticsDelegate)
        }

        (view as? TextView)?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Only alignment and padding apply to the whole view. Colour, font, size and decoration come
     * from the per-fragment spans.
     */
    private fun applyStyleAttributes(view: TextView, tsc: TStyleClass) {
        ViewStyler.textAlignment(view, tsc.textAlignment)
        ViewStyler.paddings(view, tsc.layout)
    }

    fun prepareView(context: Context,
                    tParentView: TView?,
                    styleMap: Map<String, TStyleClass>,
                    actionDelegate: ActionDelegate,
                    analyticsDelegate: AnalyticsDelegate,
                    metaData: MetaData?): TextView {

        parent = tParentView
        view = TextView(context).apply {
            id = View.generateViewId()
            // The width is sized with the metaData as well as the style, while the height uses the
            // style alone.
            layoutParams = ConstraintLayout.LayoutParams(ViewStyler.getProperWidthSize(style, metaData), ViewStyler.getProperHeightSize(style))
        }

        val text = SpannableStringBuilder()
        // Each child's class becomes "ownClass childClass" before styles are merged. For example,
        // "body" and "bold" become "body bold".
        tViews?.forEach { tView ->
            tView.styleClass = "$styleClass ${tView.styleClass}"
            // A child for which mergeStyleClasses returns null adds no text at all. Every child
            // reaching the fragment step must be a TViewText, or the cast throws.
            ViewEngine.mergeStyleClasses(styleMap, tView)?.let { tsc ->
                applyFragmentStyleAttributes(text, tsc, (tView as TViewText).text, actionDelegate, tView.action, analyticsDelegate)
            }
        }

        // This node's own merged style is applied after all fragments are built. It only sets
        // alignment and padding on the view.
        ViewEngine.mergeStyleClasses(styleMap, this)?.let { tsc ->
            applyStyleAttributes(view as TextView, tsc)
        }

        (view as TextView).setText(text, TextView.BufferType.SPANNABLE)
        return view as TextView
    }
}

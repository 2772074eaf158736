/*
 * Builds an Android ImageView for an image node of the view tree and carries that node's JSON
 * fields: image content, text, class name and action. prepareView records the parent node and the
 * new view on the inherited fields, sizes the view and attaches the action. With a style,
 * applyStyleAttributes adds border, padding and elevation and loads the image; without one, only
 * the image is loaded.
 */
package com.pellatix.temptationsdk.viewEngine.model

import android.content.Context
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.viewEngine.ViewStyler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TViewImage(kind: Kind,
                 style: TStyleClass?,
                 views: Array<TView>?,
                 @Json(name = "content")
                 val imageContent: ImageContent?,
                 val text: String?,
                 @Json(name = "class")
                 styleClass: String?,
                 action: Action?) : TView(kind, style, views, action, styleClass = styleClass) {

    enum class ImageResources(val value: String) {
        CHECK_MARK("checkmark")
    }

    /**
     * Draws the border from the style's corner radius, background colour, border width and border
     * colour, then the padding from its layout, then elevation, and loads the image last from the
     * content URL. It returns the view it was given.
     */
    private fun applyStyleAttributes(v: ImageView, s: TStyleClass, imageContent: ImageContent?, context: Context): ImageView {
        ViewStyler.border(v, s.cornerRadius, s.backgroundColor, s.borderWidth, s.borderColor, null)
        ViewStyler.paddings(v, s.layout)
        ViewStyler.setElevation(v, s.elevation)
        ViewStyler.Image.addImage(v, url = imageContent?.url, context = context)
        return v
    }

    /**
     * Sizes fall back to WRAP_CONTENT when the style gives none. Without a style, the view gets an
     * id, size, action and image, but no border or padding.
     */
    fun prepareView(context: Context,
                    tParentView: TView?,
                    style: TStyleClass?,
                    actionDelegate: ActionDelegate,
                    analyticsDelegate: AnalyticsDelegate,
                    metaData: MetaData?): ImageView {

        // The view is stored on the inherited field first, and the return below reads it back
        // through casts, so this assignment must come before the style step.
        parent = tParentView
        view = ImageView(context).apply {
            id = ImageView.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ViewStyler.getProperWidthSize(style, ConstraintLayout.LayoutParams.WRAP_CONTENT), ViewStyler.getProperHeightSize(style, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        }.also {
            ViewStyler.Action.attachAction(it, actionDelegate,analyticsDelegate, action)
        }
        // The image is loaded on both paths, inside applyStyleAttributes when a style exists and
        // directly otherwise.
        return style?.let {
            applyStyleAttributes(view as ImageView, it, imageContent, context)
        } ?: (view as ImageView).also { ViewStyler.Image.addImage(it, url = imageContent?.url, context = context) }
    }
}

package com.pritefen.temptationviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The main screen's overlay for a temptation "toaster": shows one view at a time.
 */
class ToasterContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun show(view: View) {
        removeAllViews()
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        addView(view)
        visibility = View.VISIBLE
    }

    fun hide() {
        removeAllViews()
        visibility = View.GONE
    }
}

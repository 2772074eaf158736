/*
 * Makes a BottomSheetDialog open fully expanded across the whole display height once it is shown.
 */
package nl.garnolin.mcdpg.amalia.ui.ext

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Use this extension method to show a [BottomSheetDialog] at the full height of the display
 */
fun BottomSheetDialog.setFullscreen() = setOnShowListener { di ->
    val bottomSheetDialog = di as BottomSheetDialog
    // This listener replaces any earlier show listener, and the Material design_bottom_sheet
    // container is stretched to MATCH_PARENT.
    val parentLayout = (bottomSheetDialog
        .findViewById<View>(R.id.design_bottom_sheet) as View)
        .also {
            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    parentLayout.let {
        val behaviour = BottomSheetBehavior.from(it)
        // Using the full display height as peekHeight, together with STATE_EXPANDED, leaves no
        // partly collapsed position for the sheet to stop at.
        behaviour.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }
}

/*
 * A RecyclerView decoration that draws a drawable as a horizontal line under every visible child
 * except the last.
 */
package ads.banner.react

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Dividers span the width between the RecyclerView's left and right padding.
        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight

        val childCount = parent.childCount
        // The last child is skipped. With zero or one child the range is empty and nothing is
        // drawn.
        for (i in 0..childCount - 2) {
            val child = parent.getChildAt(i)
            val params = (child.layoutParams as RecyclerView.LayoutParams)

            // Each divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            val dividerTop = child.bottom + params.bottomMargin
            val dividerBottom = dividerTop + divider.intrinsicHeight

            // The same drawable is repositioned and drawn once per gap.
            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
            divider.draw(canvas)
        }
    }
}

/*
 * Watches touch events only after arm() and ends the armed state when a finger lifts without
 * having moved clearly more vertically than horizontally, then runs the callback given at
 * construction. A down event records the start point, and the matching up event measures the
 * movement from it.
 */
package app.temptation

import android.content.res.Resources
import android.view.MotionEvent
import app.extension.dpToPx
import kotlin.math.abs

class SwipeGestureDetector(
    private val resources: Resources,
    private val notVerticalSwipeGesture: () -> Unit,
) {

    private var startX: Float = 0f
    private var startY: Float = 0f
    /**
     * Stays true across any number of vertical swipes, so only a non-vertical release ends it;
     * while false, down events are not recorded.
     */
    private var swiping: Boolean = false

    fun arm() {
        swiping = true
    }

    fun onTouchEvent(event: MotionEvent?) {
        if (swiping) {
            when (event?.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    if (event != null) {
                        val dy = abs(event.y - startY)
                        val dx = abs(event.x - startX)

                        // The vertical distance must beat the horizontal one by more than 10 dp in
                        // pixels; if that came to 25 px, 60 down and 20 across (40) stays armed,
                        // while 30 down and 20 across (10) disarms.
                        val isVerticalSwipe = dy - dx > dpToPx(resources, 10F)

                        if (!isVerticalSwipe) {
                            swiping = false
                            notVerticalSwipeGesture()
                        }
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    if (event != null) {
                        startX = event.x
                        startY = event.y
                    }
                }
            }
        }
    }
}

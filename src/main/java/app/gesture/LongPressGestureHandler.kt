/*
 * Recognizes a directional swipe: after the first touch it activates once the required number of
 * pointers has moved more than maxDistance pixels in an allowed direction. It fails when
 * longPressDurationMs passes first, or when the finger lifts short of that distance. startTracking
 * records the start point and posts the delayed fail, and each later event while BEGAN runs the
 * distance check. Activation, a0 and c0 clear the pending timer.
 */
package app.gesture

import android.os.Handler
import android.view.MotionEvent
import com.swmansion.gesturehandler.GestureHandler

class LongPressGestureHandler : GestureHandler<LongPressGestureHandler>() {

    var mStartX = 0f
    var mStartY = 0f
    var mMaxPointers = 0

    var requiredPointers = 1
    var directions = DIRECTION_RIGHT

    var mTimerHandler: Handler? = null

    val longPressDurationMs = 800L
    val maxDistance = 160L

    override fun g0() {
        super.g0()
        requiredPointers = 1
        directions = DIRECTION_RIGHT
    }

    override fun onHandle(event: MotionEvent) {

        // Read once, so the event that starts tracking is not also distance-checked in the same
        // call.
        val state = state
        if (state == STATE_UNDETERMINED) {
            startTracking(event)
        }

        if (state == STATE_BEGAN) {
            cancelIfMoved(event)

            // With requiredPointers 1, a second finger makes mMaxPointers 2, and the distance
            // check can then never pass for the rest of the gesture.
            if (event.pointerCount > mMaxPointers) {
                mMaxPointers = event.pointerCount
            }

            if (event.actionMasked == MotionEvent.ACTION_UP) {
                finishIfNotCancelled(event)
            }
        }
    }

    override fun a0() {
        mTimerHandler?.removeCallbacksAndMessages(null)
    }

    override fun c0() {
        mTimerHandler?.removeCallbacksAndMessages(null)
    }

    override fun j(changed: Boolean) {
        super.j(changed)
        end()
    }

    fun startTracking(event: MotionEvent) {

        mStartX = event.rawX
        mStartY = event.rawY
        begin()
        mMaxPointers = 1

        var timerHandler = mTimerHandler
        if (timerHandler == null) {
            timerHandler = Handler()
            mTimerHandler = timerHandler
        } else {
            // Clears a fail posted by an earlier gesture so it cannot end this one early.
            timerHandler.removeCallbacksAndMessages(null)
        }
        timerHandler.postDelayed(longPressRunnable, longPressDurationMs)
    }

    // Fails the gesture when it has not been recognized in time.
    val longPressRunnable = Runnable { fail() }

    fun finishIfNotCancelled(event: MotionEvent) {
        if (!cancelIfMoved(event)) {
            fail()
        }
    }

    // Activates once the required pointers moved far enough in an allowed direction.
    fun cancelIfMoved(event: MotionEvent): Boolean {
        if (mMaxPointers == requiredPointers) {

            // With DIRECTION_RIGHT and a start rawX of 100, rawX 261 gives 161 > 160 and
            // activates; rawX 260 does not.
            if (directions and DIRECTION_RIGHT != 0 && event.rawX - mStartX > maxDistance ||
                directions and DIRECTION_LEFT != 0 && mStartX - event.rawX > maxDistance ||
                directions and DIRECTION_UP != 0 && mStartY - event.rawY > maxDistance ||
                directions and DIRECTION_DOWN != 0 && event.rawY - mStartY > maxDistance
            ) {

                // Non-null because this path runs only after startTracking; removing the timer
                // stops the pending fail from firing after activation.
                mTimerHandler!!.removeCallbacksAndMessages(null)
                activate()
                return true
            }
        }
        return false
    }
}

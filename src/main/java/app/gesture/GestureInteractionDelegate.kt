/*
 * Declares the pairwise checks a gesture handler makes against another handler: whether both may
 * run together, which must fail or be waited for first, and whether one can cancel the other.
 */
package app.gesture

import com.swmansion.gesturehandler.GestureHandler

interface GestureInteractionDelegate {
    fun canRecognizeSimultaneously(gestureHandler: GestureHandler<*>, otherHandler: GestureHandler<*>): Boolean

    fun mustFailFirst(gestureHandler: GestureHandler<*>, otherHandler: GestureHandler<*>): Boolean

    fun canBeCancelledBy(gestureHandler: GestureHandler<*>, otherHandler: GestureHandler<*>): Boolean

    fun mustWaitFor(gestureHandler: GestureHandler<*>, otherHandler: GestureHandler<*>): Boolean
}

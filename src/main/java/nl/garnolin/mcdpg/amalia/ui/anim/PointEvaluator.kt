/*
 * Interpolates a Point linearly on each axis for animators. Fraction 0.5 from (0,0) to (10,5)
 * gives (5,2), because toInt truncates 2.5.
 */
package nl.garnolin.mcdpg.amalia.ui.anim

import android.animation.TypeEvaluator
import android.graphics.Point

internal class PointEvaluator : TypeEvaluator<Point> {

    override fun evaluate(fraction: Float, startValue: Point, endValue: Point) =
        Point(
            evaluate(fraction, startValue.x, endValue.x),
            evaluate(fraction, startValue.y, endValue.y)
        )

    private fun evaluate(fraction: Float, startInt: Int, endInt: Int) =
        (startInt + (fraction * (endInt - startInt))).toInt()
}

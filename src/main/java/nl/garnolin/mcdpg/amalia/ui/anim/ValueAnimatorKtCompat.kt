package nl.garnolin.mcdpg.amalia.ui.anim

import android.animation.ValueAnimator

/**
 * Builds value animators from Kotlin arrays.
 */
object ValueAnimatorKtCompat {
    fun ofFloat(values: FloatArray): ValueAnimator = ValueAnimator.ofFloat(*values)
}

/*
 * ViewPager that can turn off user swiping and can play a hint animation by fake-dragging its
 * pages. CubeEffectListener events switch swipeEnabled, and while it is false, touch interception
 * is refused. restartCubeAnimation starts a fake drag and runs a one-second animator whose updates
 * call fakeDragBy. If a touch arrives during the fake drag, the next update cancels the animator,
 * and its end or cancel listener ends the fake drag. The subscription lives until
 * disposeSubscriptions is called.
 */
package com.pritefen.world

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.AccelerateInterpolator

import androidx.viewpager.widget.ViewPager

import app.extension.addTo

import cubeeffect.CubeEffectListener

import io.reactivex.disposables.CompositeDisposable

class WorldViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
	private val disposables: CompositeDisposable = CompositeDisposable()
	/**
	 * Counts the comma-separated entries, five here. A count of one or less disables swiping and
	 * the animation.
	 */
	private val tabCount = "NWS,REG,VID,FUN,TOP".split(",").size
	private var swipeEnabled: Boolean = true
	private var cubeAnimator: ValueAnimator? = null
	private var dragging: Boolean = false
	private var pageTransformer: PageTransformer? = null

	init {
		if (tabCount > 1) {
			CubeEffectListener.subject.subscribe { updateSwipeEnabled(it) }.addTo(disposables)
		} else {
			swipeEnabled = false
		}
	}

	private fun updateSwipeEnabled(enabled: Boolean) {
		swipeEnabled = enabled
	}

	private fun createCubeAnimator(): ValueAnimator {
		// Values accelerate from -0.7 to 0.8, and each frame drags by value times 12, e.g. 0.5
		// gives fakeDragBy(6f). The offsets add up over the frames.
		return ObjectAnimator.ofFloat(-0.7f, 0.8f).apply {
			addListener(object : Animator.AnimatorListener {
				override fun onAnimationRepeat(animation: Animator) {
				}

				override fun onAnimationEnd(animation: Animator) {
					// Ending the fake drag lets the pager settle on a page once the animation
					// stops.
					if (isFakeDragging) {
						try {
							endFakeDrag()
						} catch (e: NullPointerException) {
							e.stackTrace
						}
					}
				}

				override fun onAnimationCancel(animation: Animator) {
					if (isFakeDragging) {
						try {
							endFakeDrag()
						} catch (e: NullPointerException) {
							e.stackTrace
						}
					}
				}

				override fun onAnimationStart(animation: Animator) {
				}
			})
			interpolator = AccelerateInterpolator()
			addUpdateListener { animator ->
				onCubeAnimationUpdate(this, animator)
			}
			duration = 1000
		}
	}

	override fun setPageTransformer(reverseDrawingOrder: Boolean, transformer: PageTransformer?, pageLayerType: Int) {
		super.setPageTransformer(reverseDrawingOrder, transformer, pageLayerType)
		// Stores only the first transformer seen. Later ones still reach super but do not replace
		// the stored one.
		pageTransformer = pageTransformer ?: transformer
	}

	override fun setPageTransformer(reverseDrawingOrder: Boolean, transformer: PageTransformer?) {
		super.setPageTransformer(reverseDrawingOrder, transformer)
		pageTransformer = pageTransformer ?: transformer
	}

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		// Records whether a fake drag was running when the touch arrived. onCubeAnimationUpdate
		// reads this to stop the animation.
		dragging = isFakeDragging
		return if (!swipeEnabled) {
			false
		} else {
			try {
				super.onInterceptTouchEvent(ev)
			} catch (e: IllegalArgumentException) {
				e.printStackTrace()
				false
			}
		}
	}

	/**
	 * Both parameters are the same animator, since it passes itself from inside apply.
	 */
	private fun onCubeAnimationUpdate(animator: ValueAnimator, animation: ValueAnimator) {
		if (!dragging) {
			val value: Float = animation.animatedValue as Float
			fakeDragBy(value * 12)
		} else {
			animator.cancel()
		}
	}

	fun restartCubeAnimation() {
		if (tabCount > 1) {
			// Cancelling the old animator fires its cancel listener, which ends any fake drag
			// still running. The new animator starts only if beginFakeDrag succeeds.
			cubeAnimator?.cancel()
			cubeAnimator = createCubeAnimator()
			if (beginFakeDrag()) {
				cubeAnimator?.start()
			}
		}
	}

	fun disposeSubscriptions() {
		disposables.dispose()
	}
}

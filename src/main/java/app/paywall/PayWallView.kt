/*
 * Hosts a cached paywall view inside a React Native layout and reports its content height back to
 * JavaScript. showPayWall looks up the paywall by content id and hands its view to showView, which
 * swaps it in and posts a remeasure. Each measure pass leaves the height unconstrained and, when
 * the result is positive, sends it as a topChange event keyed by this view's id.
 */
package app.paywall

import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.pellatix.temptationsdk.base.toDp

class PayWallView(val reactContext: ReactContext) : FrameLayout(reactContext) {

    companion object {
        fun remeasureAndLayout(payWallView: PayWallView) {
            // UNSPECIFIED in both directions lets the content take its natural size; layout then
            // reuses the current bounds.
            val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            payWallView.measure(width, height)

            payWallView.layout(
                payWallView.left,
                payWallView.top,
                payWallView.right,
                payWallView.bottom
            )
        }
    }

    fun showView(view: View) {
        removeAllViewsInLayout()
        removeAllViews()

        try {
            // addView throws if the child already has a parent; the exception is printed and the
            // view is not shown.
            addView(
                view,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Posted to run on the UI thread after the current message, once the new child is
        // attached.
        post { remeasureAndLayout(this) }
    }

    fun sendHeightChange(height: Int) {
        val params = Arguments.createMap().apply { putInt("height", height) }
        reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(id, "topChange", params)
    }

    fun showPayWall(contentId: String) {
        val wall = PayWallCache.cache.get(contentId)
        // A cache miss leaves the current content in place; a hit also marks that entry as
        // recently used.
        wall?.let { showView(wall.view) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeAllViews()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming height constraint is replaced, so the child can grow past the size the
        // parent offers.
        val newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)

        if (measuredHeight > 0) {
            sendHeightChange(measuredHeight.toDp)
        }
    }
}

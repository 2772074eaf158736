package com.pritefen.paywall

import app.paywall.PayWallView
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * The JavaScript side's <PayWallView contentId=...>: shows the paywall that TemptationModule.resolve
 * kept for that content id, and reports its height as a change event.
 */
class PayWallViewManager : SimpleViewManager<PayWallView>() {

    override fun getName(): String = "PayWallView"

    override fun createViewInstance(reactContext: ThemedReactContext): PayWallView = PayWallView(reactContext)

    @ReactProp(name = "contentId")
    fun setContentId(view: PayWallView, contentId: String?) {
        contentId?.let { view.showPayWall(it) }
    }
}

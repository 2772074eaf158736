/*
 * Builds a new InReadAdView for the given context on each call.
 */
package app.melsadex

import android.content.Context
import tv.melsadex.sdk.android.InReadAdView

object InReadAdViewFactory {
    fun createView(context: Context): InReadAdView {
        return InReadAdView(context)
    }
}

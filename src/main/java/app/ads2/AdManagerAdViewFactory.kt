package app.ads2

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdView

object AdManagerAdViewFactory {
    fun create(context: Context): AdManagerAdView = AdManagerAdView(context)
}

package privivan

import android.content.Context
import com.appnexus.opensdk.BannerAdView

/**
 * This is the default factory for PrivivanAdvertisingManager, which can take a substitute instead.
 */
object BannerAdViewFactory {
    fun createBannerAdView(context: Context): BannerAdView {
        return BannerAdView(context)
    }
}

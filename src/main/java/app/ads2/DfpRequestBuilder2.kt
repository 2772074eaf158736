/*
 * Contract for turning a context, config and optional presenter into an unfinished ad request
 * builder, which the caller completes with build().
 */
package app.ads2

import android.content.Context
import ads.banner.react.AdPresenter
import ads.config2.AdConfig
import com.google.android.gms.ads.admanager.AdManagerAdRequest

interface DfpRequestBuilder2 {
    suspend fun buildRequest(context: Context, config: AdConfig, listener: AdPresenter?): AdManagerAdRequest.Builder
}

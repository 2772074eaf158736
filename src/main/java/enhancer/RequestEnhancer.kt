package enhancer

import ads.banner.react.AdConfig

/**
 * Adds the key-values of a header bidder to the request for an ad.
 */
interface RequestEnhancer {
    suspend fun enhance(config: AdConfig): Map<String, String>
}

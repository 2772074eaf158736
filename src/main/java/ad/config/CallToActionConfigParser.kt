/*
 * Reads the native-ad call-to-action settings from a loosely typed map and packs them into a
 * NativeAdConfig. Each key is read on its own, so a missing or wrongly typed value becomes null
 * with a warning and never stops the other keys from being read.
 */
package ad.config

import ads.banner.react.Logger
import app.ads.config.NativeAdConfig

class CallToActionConfigParser {
    fun parseCallToAction(map: Map<String, Any>?): NativeAdConfig {
        // A null map is treated as empty, so every field then comes out null.
        val nativeAdMap = map ?: emptyMap()
        val callToActionCharacterFilter =
            try {
                nativeAdMap["callToActionCharacterFilter"] as String?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'callToActionCharacterFilter': ${e.message}")
                null
            }

        val callToActionDefaultText =
            try {
                nativeAdMap["callToActionDefaultText"] as String?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'callToActionDefaultText': ${e.message}")
                null
            }

        // The containsKey check keeps an absent key away from the non-null Double cast. Only a
        // Double passes, and toInt truncates it, so 2.9 gives 2, while an integer-typed 2 fails
        // the cast and gives null.
        val rendererId =
            (if (nativeAdMap.containsKey("rendererId")) {
                try {
                    nativeAdMap["rendererId"] as Double
                } catch (e: Exception) {
                    Logger.warn("Wasn't able to get 'rendererId': ${e.message}")
                    null
                }
            } else {
                null
            })
                ?.toInt()

        val fallbackTemplate =
            try {
                nativeAdMap["fallbackTemplate"] as String?
            } catch (e: Exception) {
                Logger.warn("Wasn't able to get 'fallbackTemplate': ${e.message}")
                null
            }

        return NativeAdConfig(callToActionCharacterFilter, callToActionDefaultText, rendererId, fallbackTemplate)
    }

    companion object
}

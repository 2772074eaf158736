/*
 * Reads three ad-format flags from an optional map into an AdType. Each flag goes through the same
 * steps: a null map, a missing key, a null value or a non-Boolean value all give that flag's
 * default. Only a non-Boolean value is logged. The defaults are banner true, native false and
 * video false.
 */
package ad.config

import ads.banner.react.Logger
import app.ads.config.AdType

class AdTypeConfigBuilder {

    fun parseAdType(map: Map<String, Any?>?): AdType {

        // Example: {"banner": "yes", "native": true} logs a warning for banner and yields banner
        // true, native true, video false.
        val banner: Boolean =
            (
                if (map != null) {

                    val input: Boolean? =
                        if (map.containsKey("banner")) {
                            try {
                                // The cast to Boolean? lets null through silently, while a value
                                // of another type throws ClassCastException, which becomes null
                                // here.
                                map["banner"] as Boolean?
                            } catch (e: Exception) {
                                Logger.warn("Wasn't able to get 'banner': ${e.message}")
                                null
                            }
                        } else null

                    input
                } else null
            ) ?: true

        val nativeAd: Boolean =
            (
                if (map != null) {

                    val input: Boolean? =
                        if (map.containsKey("native")) {
                            try {
                                map["native"] as Boolean?
                            } catch (e: Exception) {
                                Logger.warn("Wasn't able to get 'native': ${e.message}")
                                null
                            }
                        } else null

                    input
                } else null
            ) ?: false

        val video: Boolean =
            (
                if (map != null) {

                    val input: Boolean? =
                        if (map.containsKey("video")) {
                            try {
                                map["video"] as Boolean?
                            } catch (e: Exception) {
                                Logger.warn("Wasn't able to get 'video': ${e.message}")
                                null
                            }
                        } else null

                    input
                } else null
            ) ?: false

        return AdType(
            banner = banner,
            native = nativeAd,
            video = video,
        )
    }

    companion object
}

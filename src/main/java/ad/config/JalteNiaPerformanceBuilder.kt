/*
 * Reads an optional map into AdPerformance with two settings. Each setting falls back when the map
 * is null, the key is missing, or the value is null or of the wrong type, and wrong types are
 * logged.
 */
package ad.config

import ads.banner.react.Logger
import ads.banner.react.nullToInt
import app.ads.config.AdPerformance

class JalteNiaPerformanceBuilder {

    fun parseAdPerformance(map: Map<String, Any?>?): AdPerformance {

        val memoryThreshold: Int? =
            (
                if (map != null) {

                    val input: Double? =
                        if (map.containsKey("memoryThreshold")) {
                            try {
                                // Only a Double passes this cast. A boxed Int such as 512 fails it
                                // and is logged, and the threshold then falls back to
                                // DEFAULT_MEMORY_THRESHOLD.
                                map["memoryThreshold"] as Double?
                            } catch (e: Exception) {
                                Logger.warn("Wasn't able to get 'memoryThreshold': ${e.message}")
                                null
                            }
                        } else null

                    input
                } else null
            ).nullToInt ?: AdPerformance.DEFAULT_MEMORY_THRESHOLD

        val onePxImpressionTracking: Boolean =
            (
                if (map != null) {

                    val it: Boolean? =
                        if (map.containsKey("onePxImpressionTracking")) {
                            try {
                                map["onePxImpressionTracking"] as Boolean?
                            } catch (e: Exception) {
                                Logger.warn("Wasn't able to get 'onePxImpressionTracking': ${e.message}")
                                null
                            }
                        } else null
                    it
                } else null
            )
                ?: false

        return AdPerformance(
            memoryThreshold = memoryThreshold,
            onePxImpressionTracking = onePxImpressionTracking,
        )
    }

    companion object
}

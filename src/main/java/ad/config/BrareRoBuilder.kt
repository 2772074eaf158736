/*
 * Wraps a nested map entry into a BrareRo. It returns null when the map is null or when that entry
 * is absent, null or not a Map.
 */
package ad.config

import ads.banner.react.Logger
import app.ads.config.BrareRo

class BrareRoBuilder(
    private val criteoBrareRoBuilder: CriteoBrareRoBuilder = CriteoBrareRoBuilder(),
) {
    fun parseBrareRo(map: Map<String, Any?>?): BrareRo? =
        if (map != null) {

            val criteo: Map<String, Any>? =
                if (map.containsKey("criteo")) {
                    try {
                        // The cast checks only that the value is a Map, not its key or value
                        // types.
                        map["criteo"] as Map<String, Any>
                    } catch (e: Exception) {
                        Logger.warn("Wasn't able to get 'criteo': ${e.message}")
                        null
                    }
                } else null

            if (criteo != null) {
                // Exceptions from create, such as a non-String placement id, are not caught here.
                BrareRo(criteo = criteoBrareRoBuilder.create(criteo))
            } else null

        } else null

    companion object
}

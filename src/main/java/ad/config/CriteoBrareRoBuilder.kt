/*
 * Builds the placement record from a map. Sizes come from SizesParser and fall back to
 * DEFAULT_SIZES when it returns an empty list.
 */
package ad.config

import ads.banner.react.Logger
import app.ads.config.CriteoBrareRo

class CriteoBrareRoBuilder(
    private val sizesBuilder: SizesParser = SizesParser(),
) {

    fun create(input: Map<String, Any>): CriteoBrareRo {
        val sizes = sizesBuilder.parseSizes(input).takeIf { it.isNotEmpty() } ?: CriteoBrareRo.DEFAULT_SIZES

        val placementId = try {
            // A missing key or a null value gives a null placement id. Only a non-String value
            // throws, and that is logged and rethrown to the caller.
            input["placementIdAndroid"] as String?
        } catch (e: Exception) {
            Logger.warn("Key: 'placementIdAndroid' was not found in $input")
            throw Exception("Key: 'placementIdAndroid' was not found in $input", e)
        }

        return CriteoBrareRo(
            placementIdAndroid = placementId,
            sizes = sizes
        )
    }

    companion object
}

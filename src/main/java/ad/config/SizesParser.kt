/*
 * Turns the "sizes" entry of a map into a list of Size2 width and height pairs. A missing or
 * non-list "sizes" value gives an empty list. An entry without a usable width or height throws
 * instead, so a single bad entry fails the whole parse.
 */
package ad.config

import ads.banner.react.Logger
import ads.banner.react.Size2

class SizesParser {
    @Throws(Exception::class)
    fun parseSizes(input: Map<String, Any>): List<Size2> {
        val sizes =
            (if (input.containsKey("sizes")) {
                try {
                    // Because of generic erasure this cast only confirms that the value is a List.
                    // It does not check that the elements are maps holding these keys.
                    input["sizes"] as List<Map<String, Any>>
                } catch (e: Exception) {
                    Logger.warn("Wasn't able to get 'sizes': ${e.message}")
                    null
                }
            } else {
                null
            })
                ?.map {
                    // For example, {"width": 320.0, "height": 50.5} becomes Size2(320, 50), since
                    // toInt truncates each Double.
                    Size2(
                        try {
                            (it["width"] as Double).toInt()
                        } catch (e: Exception) {
                            val message = """Key: 'width' was not found in $it"""
                            Logger.warn(message)
                            // The rethrown exception carries the offending entry in its message,
                            // and @Throws declares it for Java callers.
                            throw Exception(message, e)
                        },
                        try {
                            (it["height"] as Double).toInt()
                        } catch (e: Exception) {
                            val message = """Key: 'height' was not found in $it"""
                            Logger.warn(message)
                            throw Exception(message, e)
                        }
                    )
                }
                ?: listOf()
        return sizes
    }

    companion object
}

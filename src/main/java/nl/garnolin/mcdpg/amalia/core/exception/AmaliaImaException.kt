/*
 * Wraps an IMA AdError as a non-fatal AmaliaException with code -900. Its toMap adds the ad
 * error's message and a nested player-error map.
 */
package nl.garnolin.mcdpg.amalia.core.exception

import com.google.ads.interactivemedia.v3.api.AdError
import nl.garnolin.mcdpg.amalia.core.ext.toPlayerError

class AmaliaImaException(
    val adError: AdError,
) : AmaliaException(
    exceptionName = "AmaliaImaException",
    errorCode = ERROR_CODE_IMA,
    isFatal = false,
) {
    override fun toMap(): HashMap<String, @JvmSuppressWildcards Any> {
        val map = super.toMap()
        map["adError"] = adError.localizedMessage
        map["playerError"] = adError.toPlayerError().toMap()
        return map
    }
}

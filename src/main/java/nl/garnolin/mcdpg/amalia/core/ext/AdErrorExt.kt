package nl.garnolin.mcdpg.amalia.core.ext

import com.google.ads.interactivemedia.v3.api.AdError
import nl.garnolin.mcdpg.amalia.core.exception.ErrorNames
import nl.garnolin.mcdpg.amalia.core.exception.ErrorType
import nl.garnolin.mcdpg.amalia.core.exception.PlayerError

/**
 * Converts an IMA ad error to a playerError: a load error is an AdLoadError, any other an AdError.
 */
internal fun AdError.toPlayerError(): PlayerError = PlayerError(
    errorType = if (errorType == AdError.AdErrorType.LOAD) ErrorType.AdLoadError else ErrorType.AdError,
    errorName = ErrorNames.Unknown.UNKNOWN,
    message = message ?: "",
    extras = linkedMapOf("errorCode" to errorCodeNumber),
    originalError = this,
)

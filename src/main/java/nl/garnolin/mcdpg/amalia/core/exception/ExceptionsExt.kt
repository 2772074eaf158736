/*
 * Maps each AmaliaException to a HumanReadableErrorMessage by type, choosing a localized text key
 * from MCDPGStringsManager. The when checks its branches from top to bottom, and any type that is
 * not listed falls to the default text.
 */
package nl.garnolin.mcdpg.amalia.core.exception

import nl.garnolin.mcdpg.amalia.core.assets.MCDPGStringsManager

internal fun AmaliaException.toHumanReadable(): HumanReadableErrorMessage = when (this) {
    is AmaliaAudioApiException, is AmaliaAudioExoException,
    is AmaliaAudioGeoException, is AmaliaAudioInvalidUrlSourceException,
    is AmaliaAudioNetworkException, is AmaliaAudioNoStreamsException,
    -> {
        // Only audio errors also get a code description and a button label, e.g. "-10700" for an
        // audio ExoPlayer error.
        HumanReadableErrorMessage(
            trigger = this,
            errorCode = this.errorCode,
            errorCodeDescription = this.errorCode.toString(),
            errorMessage = MCDPGStringsManager.getString("ERROR_MESSAGE_PODCAST_EPISODE"),
            errorButton = MCDPGStringsManager.getString("CONTROL_I_UNDERSTAND"),
        )
    }

    is AmaliaVideoApiException, is AmaliaVideoNetworkException,
    -> {
        // Video API errors and video network errors share the network text.
        HumanReadableErrorMessage(
            trigger = this,
            errorCode = this.errorCode,
            errorMessage = MCDPGStringsManager.getString("ERROR_MESSAGE_NETWORK"),
        )
    }

    is AmaliaVideoGeoException -> {
        // Geo-blocked video gets its own text, while audio geo errors use the podcast text above.
        HumanReadableErrorMessage(
            trigger = this,
            errorCode = this.errorCode,
            errorMessage = MCDPGStringsManager.getString("ERROR_MESSAGE_GEO"),
        )
    }

    is AmaliaDependencyException -> {
        // Shows the exception's own msg as it is, with no string lookup.
        HumanReadableErrorMessage(
            trigger = this,
            errorCode = this.errorCode,
            errorMessage = this.msg,
        )
    }

    is AmaliaVideoExoException, is AmaliaGenericException,
    is AmaliaImaException, is AmaliaInternalException, is AmaliaInvalidAdTagException,
    is AmaliaInvalidProtocolException, is AmaliaInvalidSourceException, is AmaliaVideoInvalidUrlSourceException,
    is AmaliaVideoNoStreamsException, is TodoException,
    -> {
        // Gives the same result as the else branch below.
        HumanReadableErrorMessage(
            trigger = this,
            errorCode = this.errorCode,
            errorMessage = MCDPGStringsManager.getString("ERROR_MESSAGE_DEFAULT"),
        )
    }

    else -> {
        HumanReadableErrorMessage(
            trigger = this,
            errorCode = this.errorCode,
            errorMessage = MCDPGStringsManager.getString("ERROR_MESSAGE_DEFAULT"),
        )
    }
}

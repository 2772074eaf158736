package nl.garnolin.mcdpg.amalia.core.exception

/*
 * The Amalia errors that carry no data of their own: each has its name and code (see
 * AmaliaException). Audio variants are raised for podcast sources, video variants for the others.
 */

class AmaliaVideoApiException : AmaliaException("AmaliaVideoApiException", ERROR_CODE_VIDEO_API_ERROR, true)

class AmaliaAudioApiException : AmaliaException("AmaliaAudioApiException", ERROR_CODE_AUDIO_API_ERROR, true)

class AmaliaVideoGeoException : AmaliaException("AmaliaVideoGeoException", ERROR_CODE_VIDEO_GEOLOCK, true)

class AmaliaAudioGeoException : AmaliaException("AmaliaAudioGeoException", ERROR_CODE_AUDIO_GEOLOCK, true)

class AmaliaVideoInvalidUrlSourceException :
    AmaliaException("AmaliaVideoInvalidUrlSourceException", ERROR_CODE_VIDEO_INVALID_URL_SOURCE, true)

class AmaliaAudioInvalidUrlSourceException :
    AmaliaException("AmaliaAudioInvalidUrlSourceException", ERROR_CODE_AUDIO_INVALID_URL_SOURCE, true)

class AmaliaVideoNetworkException : AmaliaException("AmaliaVideoNetworkException", ERROR_CODE_VIDEO_NO_NETWORK, true)

class AmaliaAudioNetworkException : AmaliaException("AmaliaAudioNetworkException", ERROR_CODE_AUDIO_NO_NETWORK, true)

class AmaliaVideoNoStreamsException : AmaliaException("AmaliaVideoNoStreamsException", ERROR_CODE_VIDEO_NO_STREAMS, true)

class AmaliaAudioNoStreamsException : AmaliaException("AmaliaAudioNoStreamsException", ERROR_CODE_AUDIO_NO_STREAMS, true)

class AmaliaGenericException : AmaliaException("AmaliaGenericException", ERROR_CODE_GENERIC, true)

/**
 * A bad ad tag only costs the ad, so it is not fatal.
 */
class AmaliaInvalidAdTagException : AmaliaException("AmaliaInvalidAdTagException", ERROR_CODE_INVALID_AD_TAG, false)

class AmaliaInvalidProtocolException : AmaliaException("AmaliaInvalidProtocolException", ERROR_CODE_INVALID_PROTOCOL, true)

class AmaliaInvalidSourceException(cause: Throwable? = null) : AmaliaException("AmaliaInvalidSourceException", ERROR_CODE_INVALID_SOURCE, true) {
    init { initCause(cause) }
}

class TodoException : AmaliaException("TodoException", ERROR_CODE_TODO, false)

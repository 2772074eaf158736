/*
 * Maps an ExoPlayer PlaybackException onto the SDK's PlayerError by reading the
 * ExoPlaybackException type and, for renderer and source failures, looking into the wrapped cause.
 * The defaults survive for any exception that is not an ExoPlaybackException or whose type matches
 * no branch: Unknown type, UNKNOWN name, a null message and empty extras. Only the source branch
 * fills extras, with the HTTP status code and message. The original exception is always passed on
 * as originalError.
 */
package nl.garnolin.mcdpg.amalia.core.ext

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.net.HttpURLConnection
import nl.garnolin.mcdpg.amalia.core.exception.ErrorNames
import nl.garnolin.mcdpg.amalia.core.exception.ErrorType
import nl.garnolin.mcdpg.amalia.core.exception.PlayerError

/**
 * Converts an exoplayerException to a defined playerError object
 */
internal fun PlaybackException.toPlayerError(): PlayerError {
  var type: ErrorType = ErrorType.Unknown
  var name: ErrorNames.ErrorName = ErrorNames.Unknown.UNKNOWN
  var message: String? = null
  val extras: LinkedHashMap<String, Any> = linkedMapOf()

  // A plain PlaybackException gives null here, so typeIndex is null and no branch below matches.
  val exoPlaybackException = this as? ExoPlaybackException
  val typeIndex = exoPlaybackException?.type

  if (typeIndex == ExoPlaybackException.TYPE_RENDERER) {
    type = ErrorType.DeviceError
    val rendererException = (this as ExoPlaybackException).rendererException
    // Other renderer exceptions keep DeviceError but leave the name UNKNOWN and the message null,
    // which later becomes "".
    if (rendererException is MediaCodecRenderer.DecoderInitializationException) {
      // Differentiate between the decoder initialization errors
      // A null codec name means no decoder was chosen, so it was either not found or querying
      // failed.
      if (rendererException.codecInfo?.name == null) {
        when (rendererException.cause) {
          is MediaCodecUtil.DecoderQueryException -> {
            name = ErrorNames.DeviceError.QUERYING_DECODERS_FAILED
            message = "Error querying decoders"
          }
          else -> {
            if (rendererException.secureDecoderRequired) {
              name = ErrorNames.DeviceError.NO_SECURE_DECODER
              message = "This device does not provide a secure decoder for ${rendererException.mimeType}"
            } else {
              name = ErrorNames.DeviceError.NO_DECODER
              message = "This device does not provide a decoder for ${rendererException.mimeType}"
            }
          }
        }
      } else {
        name = ErrorNames.DeviceError.INSTANTIATING_DECODER_FAILED
        // In this branch codecInfo?.name is non-null, so the message always names the decoder.
        val decoderName = rendererException.codecInfo?.name
        message = "Unable to instantiate decoder $decoderName"
      }
    }
  } else if (typeIndex == ExoPlaybackException.TYPE_SOURCE) {
    type = ErrorType.ContentError
    name = ErrorNames.ContentError.UNRECOGNIZED_MEDIA_FORMAT
    message = this.message
    // Every source error starts as UNRECOGNIZED_MEDIA_FORMAT, and only an HTTP response-code cause
    // can change it to NOT_ALLOWED, for example on a 403 response.
    if (this.cause is HttpDataSource.InvalidResponseCodeException) {
      val cause = this.cause as HttpDataSource.InvalidResponseCodeException
      if (cause.responseCode == 451
          || cause.responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
        name = ErrorNames.ContentError.NOT_ALLOWED
      }
      extras["statusCode"] = cause.responseCode
      // A null response message is stored as an empty string, so the extras map holds no nulls.
      extras["statusMessage"] = cause.responseMessage ?: ""
    }
  } else if (typeIndex == 2004) {
    type = ErrorType.DeviceError
    name = ErrorNames.DeviceError.MEMORY
    message = this.message
  } else if (typeIndex == ExoPlaybackException.TYPE_REMOTE) {
    type = ErrorType.RemoteError
    name = ErrorNames.RemoteError.REMOTE_ERROR
    message = exoPlaybackException?.localizedMessage
  } else if (typeIndex == ExoPlaybackException.TYPE_UNEXPECTED) {
    type = ErrorType.Unexpected
    name = ErrorNames.Unexpected.UNEXPECTED
    message = exoPlaybackException?.localizedMessage
  }
  // A null message becomes "", so PlayerError always receives a non-null message.
  return PlayerError(
      errorType = type,
      errorName = name,
      message = message ?: "",
      extras = extras,
      originalError = this)
}

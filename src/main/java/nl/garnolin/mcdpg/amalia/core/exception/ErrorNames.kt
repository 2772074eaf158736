package nl.garnolin.mcdpg.amalia.core.exception

/**
 * The names of player errors, grouped by their ErrorType.
 */
object ErrorNames {
    interface ErrorName {
        val value: String
    }

    enum class Unknown(override val value: String) : ErrorName {
        UNKNOWN("unknown"),
    }

    enum class DeviceError(override val value: String) : ErrorName {
        QUERYING_DECODERS_FAILED("queryingDecodersFailed"),
        NO_SECURE_DECODER("noSecureDecoder"),
        NO_DECODER("noDecoder"),
        INSTANTIATING_DECODER_FAILED("instantiatingDecoderFailed"),
        MEMORY("memory"),
    }

    enum class ContentError(override val value: String) : ErrorName {
        UNRECOGNIZED_MEDIA_FORMAT("unrecognizedMediaFormat"),
        NOT_ALLOWED("notAllowed"),
    }

    enum class RemoteError(override val value: String) : ErrorName {
        REMOTE_ERROR("remoteError"),
    }

    enum class Unexpected(override val value: String) : ErrorName {
        UNEXPECTED("unexpected"),
    }
}

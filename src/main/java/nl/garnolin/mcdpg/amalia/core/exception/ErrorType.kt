/*
 * Categories of errors, each with a string value, plus a check for which categories count as
 * blocking.
 */
package nl.garnolin.mcdpg.amalia.core.exception

/**
 * Error type to help clients identify error types and responses
 */
enum class ErrorType(val value: String) {
    Unknown("unknown"),
    Unexpected("unexpected"),
    DeviceError("device"),
    ConnectionError("connection"),
    ContentError("content"),
    PlayerError("player"),
    AdLoadError("adLoad"),
    AdError("adError"),
    RemoteError("remoteError");

    companion object {
        /**
         * Only the two ad categories return false. All seven others, including Unknown, return
         * true.
         */
        fun isBlocking(type: ErrorType): Boolean =
            when (type) {
                AdLoadError, AdError -> false
                else -> true
            }
    }
}

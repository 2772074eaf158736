package nl.garnolin.mcdpg.amalia.core.exception

/**
 * An AmaliaException put in words for the user (see toHumanReadable).
 */
class HumanReadableErrorMessage(
    val trigger: AmaliaException,
    val errorCode: Int,
    val errorCodeDescription: String? = null,
    val errorMessage: String,
    val errorButton: String? = null,
) {
    val message: String get() = errorMessage
    val cause: AmaliaException get() = trigger
    val title: String? get() = errorCodeDescription
    val buttonText: String? get() = errorButton
}

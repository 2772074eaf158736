package nl.garnolin.mcdpg.amalia.core.data.api.call

/**
 * The error body of a failed backend call.
 */
data class ErrorResponse(
    val code: Int? = null,
    val message: String? = null,
)

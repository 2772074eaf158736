package net.pellatix.pipoidcsdk.client

/**
 * Error codes of the verify-account endpoint, by the "error" value of its answer.
 */
enum class OidcErrorCode(val value: String) {
    TOKEN_EXPIRED("token_expired"),
    TOKEN_INVALID("token_invalid"),
    UNKNOWN("unknown");

    companion object {
        fun of(value: String?): OidcErrorCode = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}

package net.pellatix.pipoidcsdk.client

/**
 * Outcome of a login, interactive, non-interactive, by device or after a verified account.
 */
sealed class LoginResult {
    class Success(val body: TokenResult.Success) : LoginResult() {
        val idToken: String get() = body.idToken
        val accessToken: String get() = body.accessToken
    }

    sealed class LoginFailure(val message: String) : LoginResult() {
        class NoRegistrationAllowed : LoginFailure("account_selection_required")
        class TokenExchangeFailedException(message: String) : LoginFailure(message)
        class ExternalUrlException(val exception: Exception) : LoginFailure(exception.message ?: exception.toString())
        class NoInternet : LoginFailure("No internet connection")
    }

    class NonInteractiveFailure(val message: String) : LoginResult()

    /** The device login is not finished yet: poll again. */
    object DeviceContinue : LoginResult()

    class DeviceFailure(val message: String) : LoginResult()

    sealed class VerifyAccountFailure(message: String, val exception: Exception?) : LoginFailure(message) {
        class ExpiredToken(message: String, exception: Exception?) : VerifyAccountFailure(message, exception)
        class InvalidToken(message: String, exception: Exception?) : VerifyAccountFailure(message, exception)
        class UnknownException(message: String, exception: Exception?) : VerifyAccountFailure(message, exception)
    }
}

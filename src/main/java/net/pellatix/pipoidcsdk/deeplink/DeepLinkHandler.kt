package net.pellatix.pipoidcsdk.deeplink

import java.net.URL
import java.net.URLDecoder
import net.pellatix.pipoidcsdk.PipOidc
import net.pellatix.pipoidcsdk.api.RequestInfo
import net.pellatix.pipoidcsdk.api.TokenInfo
import net.pellatix.pipoidcsdk.api.TokenType
import net.pellatix.pipoidcsdk.client.LoginResult
import net.pellatix.pipoidcsdk.client.VerifyResult

internal class DeepLinkHandler {
    /**
     * Calls the [PipOidc] to [VerifyResult] to handle the URL from a received email.
     *
     * Throws an exception if we encountered any other exception than expected thrown by
     * [PipOidc.verifyAccount].
     */
    fun onReceivedVerifyEmailUrl(url: URL): LoginResult {
        // The URL from the deeplink is still encoded, so decode it first.
        val decodedUrl = URLDecoder.decode(url.toString(), "UTF-8")
        return when (val verifyAccountResult = PipOidc.verifyAccount(URL(decodedUrl))) {
            is VerifyResult.Success -> nonInteractiveLoginWithPipLoginToken(verifyAccountResult)
            is VerifyResult.Failure.VerificationTokenExpiredException ->
                LoginResult.VerifyAccountFailure.ExpiredToken(verifyAccountResult.message, verifyAccountResult.exception)
            is VerifyResult.Failure.VerificationTokenInvalidException ->
                LoginResult.VerifyAccountFailure.InvalidToken(verifyAccountResult.message, verifyAccountResult.exception)
            is VerifyResult.Failure.VerificationUnknownException ->
                LoginResult.VerifyAccountFailure.UnknownException(verifyAccountResult.message, verifyAccountResult.exception)
        }
    }

    /**
     * Calls the login endpoint and returns a [LoginResult].
     *
     * Throws an exception if we encountered any other exception than expected thrown by [PipOidc.loginNonInteractive].
     */
    private fun nonInteractiveLoginWithPipLoginToken(verifyResult: VerifyResult.Success): LoginResult {
        val requestInfo = RequestInfo.NonInteractive(TokenInfo(verifyResult.pipLoginToken, TokenType.PIP_LOGIN))
        return PipOidc.loginNonInteractive(requestInfo)
    }
}

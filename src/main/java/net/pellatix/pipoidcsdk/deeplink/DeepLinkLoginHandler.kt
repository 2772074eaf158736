package net.pellatix.pipoidcsdk.deeplink

interface DeepLinkLoginHandler {
    /**
     * Called when the deeplink login succeeded.
     */
    fun onDeeplinkLoginSuccess(token: String)

    /**
     * Called when the deeplink failed.
     */
    fun onDeeplinkLoginFailure(error: DeepLinkLoginFailure)

    data class DeepLinkLoginFailure(val message: String)
}

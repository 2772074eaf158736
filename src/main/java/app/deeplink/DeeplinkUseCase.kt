package app.deeplink

import android.net.Uri
import deeplink.DeepLinkProcessor
import deeplink.DeepLinkRepositoryImpl

/**
 * Turns a deep link into the action map that DeepLinkActivity carries out.
 */
class DeeplinkUseCase(
    private val processor: DeepLinkProcessor = DeepLinkProcessor(DeepLinkRepositoryImpl(REGIONS_BASE_URL)),
) {
    /**
     * No link, no action.
     */
    suspend fun handleDeepLink(url: Uri?, referrer: Uri?): HashMap<String, String>? =
        url?.let { processor.process(it.toString(), it.path ?: "") }

    private companion object {
        const val REGIONS_BASE_URL = "https://mobileapi.newspaper.example/mobile/"
    }
}

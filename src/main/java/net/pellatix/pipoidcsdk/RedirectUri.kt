/*
 * Builds the redirect URI by appending a continue path segment to the base URL; toHttpUrl throws
 * on an invalid base.
 */
package net.pellatix.pipoidcsdk

import okhttp3.HttpUrl.Companion.toHttpUrl

internal class RedirectUri(baseUrl: String) {
    val value: String

    init {
        value = baseUrl.toHttpUrl()
            .newBuilder()
            .addPathSegment("continue")
            .build()
            .toUrl()
            .toExternalForm()
    }

    override fun toString(): String {
        return value
    }
}

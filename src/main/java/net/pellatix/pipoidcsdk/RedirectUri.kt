package net.pellatix.pipoidcsdk

import okhttp3.HttpUrl

internal class RedirectUri(baseUrl: String) {
    val value: String

    init {
        value = HttpUrl.parse(baseUrl)!!
            .newBuilder()
            .addPathSegment("continue")
            .build()
            .url()
            .toExternalForm()
    }

    override fun toString(): String {
        return value
    }
}

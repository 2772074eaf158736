// Stand-in for ExoPlayer's OkHttp extension (extension-okhttp isn't served for 2.19.1): the factory
// hands the HTTP work to ExoPlayer's own DefaultHttpDataSource, with the client's timeouts.
package com.google.android.exoplayer2.ext.okhttp

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import okhttp3.OkHttpClient

object OkHttpDataSource {
    class Factory(client: OkHttpClient) : HttpDataSource.Factory {
        private val factory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(client.connectTimeoutMillis)
            .setReadTimeoutMs(client.readTimeoutMillis)
            .setAllowCrossProtocolRedirects(client.followSslRedirects)

        fun setUserAgent(userAgent: String?): Factory = apply { factory.setUserAgent(userAgent) }

        override fun setDefaultRequestProperties(properties: Map<String, String>): Factory =
            apply { factory.setDefaultRequestProperties(properties) }

        override fun createDataSource(): HttpDataSource = factory.createDataSource()
    }
}

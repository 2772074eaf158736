// Stand-in for ExoPlayer's Cronet extension (extension-cronet isn't served): see CronetEngineWrapper.
// Without an engine the factory creates the data sources of its fallback factory, as the real one
// does, or ExoPlayer's DefaultHttpDataSource when none was set.
package com.google.android.exoplayer2.ext.cronet

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.util.concurrent.Executor

object CronetDataSource {
    class Factory(private val engine: CronetEngineWrapper, executor: Executor) : HttpDataSource.Factory {
        private var fallbackFactory: HttpDataSource.Factory = DefaultHttpDataSource.Factory()
        private var requestProperties: Map<String, String> = emptyMap()

        fun setFallbackFactory(fallbackFactory: HttpDataSource.Factory?): Factory = apply {
            this.fallbackFactory = fallbackFactory ?: DefaultHttpDataSource.Factory()
        }

        override fun setDefaultRequestProperties(properties: Map<String, String>): Factory =
            apply { requestProperties = properties }

        override fun createDataSource(): HttpDataSource =
            fallbackFactory.setDefaultRequestProperties(requestProperties).createDataSource()
    }
}

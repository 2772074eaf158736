/*
 * Turns a player-level media description and its URI into an ExoPlayer media source, choosing both
 * the streaming format and the network stack. buildMediaSource runs on an IO coroutine. There,
 * sanitizeMediaType works out the content type from the URI path, and if the path is not enough it
 * makes an OkHttp request that follows redirects. buildVideoMediaSource or buildAudioMediaSource
 * then maps that type to a DASH, HLS, SmoothStreaming or progressive source, and the outcome goes
 * back through one of two callbacks on the main dispatcher. The network objects are built once in
 * create and shared by every call.
 */
package nl.garnolin.mcdpg.amalia.core.player.exo

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.cronet.CronetDataSource
import com.google.android.exoplayer2.source.MediaSource as ExoMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.ext.cronet.CronetEngineWrapper
import java.net.UnknownHostException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaAudioNetworkException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaInternalException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaInvalidProtocolException
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaVideoNetworkException
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AudioMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.VideoMediaSource
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import okhttp3.OkHttpClient
import okhttp3.Request

// Content types as inferred by ExoPlayer: C.CONTENT_TYPE_DASH, _SS, _HLS and _OTHER (progressive)
class ExoMediaSourceFactory private constructor(
    private val cronetFactory: CronetDataSource.Factory,
    private val defaultFactory: DefaultDataSourceFactory,
    private val client: OkHttpClient,
) {

    /**
     * Maps a content type to an audio source: progressive audio loads through the default factory,
     * while HLS audio goes through Cronet.
     */
    internal fun buildAudioMediaSource(
        source: MediaSource,
        uri: Uri,
        type: Int
    ): ExoMediaSource? {
        // Audio supports only progressive and HLS. DASH and SmoothStreaming give null and
        // are reported as an invalid protocol.
        return when (type) {
            C.CONTENT_TYPE_OTHER ->
                buildProgressiveMediaSource(
                    source,
                    uri,
                    defaultFactory
                )
            C.CONTENT_TYPE_HLS ->
                buildHlsSource(
                    source,
                    uri,
                    cronetFactory
                )
            else -> null
        }
    }

    /**
     * DefaultDashChunkSource.Factory wraps the given factory to load segments, and the second
     * argument loads the manifest, so both travel over the same network stack.
     */
    private fun buildDashSource(
        source: MediaSource,
        uri: Uri,
        factory: DataSource.Factory
    ): DashMediaSource {
        val dataSourceFactory = DefaultDashChunkSource.Factory(factory)
        return DashMediaSource.Factory(
                    dataSourceFactory,
            factory
        )
            .createMediaSource(MediaItem.fromUri(uri))
    }

    private fun buildHlsSource(
        source: MediaSource,
        uri: Uri,
        factory: DataSource.Factory
    ): HlsMediaSource {
        var sourceFactory = HlsMediaSource.Factory(factory)
        // The source's chunkless flag is passed through. When it is on, ExoPlayer may prepare from
        // the playlist without first fetching media segments.
        sourceFactory = sourceFactory.setAllowChunklessPreparation(
            source.chunkless
        )
        return sourceFactory.createMediaSource(MediaItem.fromUri(uri))
    }

    private fun buildProgressiveMediaSource(
        source: MediaSource,
        uri: Uri,
        factory: DataSource.Factory
    ): ProgressiveMediaSource {
        return ProgressiveMediaSource.Factory(factory)
            .createMediaSource(MediaItem.fromUri(uri))
    }

    /**
     * Same shape as DASH: DefaultSsChunkSource.Factory loads fragments and the outer factory loads
     * the manifest, both with the given factory.
     */
    private fun buildSmoothStreamingSource(
        source: MediaSource,
        uri: Uri,
        factory: DataSource.Factory
    ): SsMediaSource {
        val dataSourceFactory = DefaultSsChunkSource.Factory(factory)


        return SsMediaSource.Factory(
            dataSourceFactory,
            factory
        )
            .createMediaSource(MediaItem.fromUri(uri))
    }

    /**
     * Video accepts all four ExoPlayer content types. Any other value gives null, which
     * buildMediaSource reports as an invalid protocol.
     */
    internal fun buildVideoMediaSource(
        source: MediaSource,
        uri: Uri,
        type: Int
    ): ExoMediaSource? {
        return when (type) {
            C.CONTENT_TYPE_DASH ->
                buildDashSource(
                    source,
                    uri,
                    cronetFactory
                )
            // Progressive video is built inline through Cronet, unlike progressive audio, which
            // uses the default factory.
            C.CONTENT_TYPE_OTHER ->
                ProgressiveMediaSource.Factory(
                    cronetFactory
                ).createMediaSource(MediaItem.fromUri(uri))
            C.CONTENT_TYPE_HLS ->
                buildHlsSource(
                    source,
                    uri,
                    cronetFactory
                )
            C.CONTENT_TYPE_SS ->
                buildSmoothStreamingSource(
                    source,
                    uri,
                    cronetFactory
                )
            else -> null
        }
    }

    /**
     * Sends a GET with the shared OkHttp client and returns the URL of the final request after the
     * redirects OkHttp follows by default. For example, .../play/123 redirected to .../master.m3u8
     * returns the .m3u8 URL. It blocks the calling thread and throws on network failure, such as
     * UnknownHostException.
     */
    private fun checkRedirect(uri: Uri): Uri {
        val request = Request.Builder()
            .url(
                uri.toString()
            )
            .build()
        // use closes the response without reading the body, and only the final request URL is
        // kept.
        return client.newCall(request).execute().use { response ->
            Uri.parse(response.request.url.toString())
        }
    }

    /**
     * Returns one of the C.CONTENT_TYPE_* values, judging only from the last path segment. It may
     * do network I/O, so callers must run it off the main thread.
     */
    internal fun sanitizeMediaType(uri: Uri): Int {
        // A URI with no path becomes "". That matches no extension and infers as
        // CONTENT_TYPE_OTHER, so it goes on to the redirect check.
        val lastPathSegment = uri.lastPathSegment ?: ""
        // Known progressive extensions return CONTENT_TYPE_OTHER at once, with no network request.
        // For example, ".../episode.mp3" gives CONTENT_TYPE_OTHER.
        progressiveFormats.forEach {
            // endsWith is case-sensitive, so "CLIP.MP4" does not match here and falls through to
            // inference.
            if (lastPathSegment.endsWith(it)) {
                return C.CONTENT_TYPE_OTHER // MP4/MP3/AAC/FLAC
            }
        }
        // ExoPlayer infers the type from the extension: "master.m3u8" gives CONTENT_TYPE_HLS and
        // "manifest.mpd" gives CONTENT_TYPE_DASH.
        var type = Util.inferContentType(
            lastPathSegment
        )
        // A last path segment of exactly "hls" (".../stream/hls") has no extension for ExoPlayer
        // to infer from, so it is treated as HLS.
        if (type == C.CONTENT_TYPE_OTHER && lastPathSegment == "hls") {
            type = C.CONTENT_TYPE_HLS
        }
        if (type == C.CONTENT_TYPE_OTHER) {
            // Type unknown from the path: follow redirects and infer it from the final url
            val redirectedUri = checkRedirect(uri)
            // A final URL with no path throws here. buildMediaSource catches it and reports an
            // internal "Unsupported url" error.
            val redirectLastPathSegment = redirectedUri.lastPathSegment
                ?: throw IllegalStateException("No path found")
            // No extension list is checked after the redirect. A final segment such as "audio.mp3"
            // still infers as CONTENT_TYPE_OTHER, which both builders treat as progressive.
            type = Util.inferContentType(redirectLastPathSegment)
            if (type == C.CONTENT_TYPE_OTHER && redirectLastPathSegment == "hls") {
                type = C.CONTENT_TYPE_HLS
            }
        }
        return type
    }

    /**
     * Returns at once and later calls onMediaSourceLoaded or onException, in both cases on the
     * main dispatcher.
     */
    fun buildMediaSource(
        src: MediaSource,
        inputUri: Uri,
        onMediaSourceLoaded: (ExoMediaSource) -> Unit,
        onException: (Exception) -> Unit
    ) {
        // Uses the IO dispatcher because the type check may make a blocking HTTP request. Being in
        // GlobalScope, the work is not cancelled along with its caller.
        GlobalScope.launch(Dispatchers.IO) {
            val type = try {
                sanitizeMediaType(
                    inputUri
                )
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // Only UnknownHostException becomes a network error, with audio or video
                    // chosen by the source's class. Every other failure, including timeouts and
                    // the "No path found" state, becomes an internal error naming the URL.
                    when (e) {
                        is UnknownHostException -> {
                            if (src is AudioMediaSource) {
                                onException(
                                    AmaliaAudioNetworkException()
                                )
                            } else {
                                onException(
                                    AmaliaVideoNetworkException()
                                )
                            }
                        }
                        else -> onException(
                            AmaliaInternalException(
                                IllegalStateException(
                                    "Unsupported url: $inputUri"
                                )
                            )
                        )
                    }
                }
                // Stops here so that nothing is built after an error has been reported.
                return@launch
            }
            // A source that is neither video nor audio gets null here, and so does an audio source
            // typed as DASH or SmoothStreaming.
            val exoSource: ExoMediaSource? = when (src) {
                is VideoMediaSource -> buildVideoMediaSource(
                    src,
                    inputUri,
                    type
                )
                is AudioMediaSource -> buildAudioMediaSource(
                    src,
                    inputUri,
                    type
                )
                else -> null
            }
            withContext(Dispatchers.Main) {
                when (exoSource) {
                    // Null means no builder exists for this type and this kind of source.
                    null -> onException(
                        AmaliaInvalidProtocolException()
                    )
                    else -> onMediaSourceLoaded(exoSource)
                }
            }
        }
    }

    companion object {

        /**
         * Each factory gets its own single-thread executor for Cronet callbacks. The OkHttp-based
         * factory is set as the fallback, which ExoPlayer uses when the wrapper provides no Cronet
         * engine.
         */
        private fun createCronetDatasourceFactory(
            cronetWrapper: CronetEngineWrapper,
            httpFactory: HttpDataSource.Factory
        ): CronetDataSource.Factory =
            CronetDataSource.Factory(
                cronetWrapper,
                Executors.newSingleThreadExecutor()
            ).apply {
                setFallbackFactory(httpFactory)
            }

        private fun createCronetWrapper(context: Context): CronetEngineWrapper =
            CronetEngineWrapper(context, AMALIA_USER_AGENT, false)

        private fun createDefaultBandwidthMeter(context: Context): DefaultBandwidthMeter = DefaultBandwidthMeter.Builder(context).build()

        private fun createHttpDataSourceFactory(client: OkHttpClient): HttpDataSource.Factory =
            OkHttpDataSource.Factory(client).apply {
                setUserAgent(AMALIA_USER_AGENT)
            }

        /**
         * In OkHttp a timeout of 0 means no timeout, so connect, read and write can wait without
         * limit. This client serves both the redirect check and the fallback data source.
         */
        private fun createOkHttpClient(): OkHttpClient =
            OkHttpClient()
                .newBuilder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .build()

        /**
         * A single OkHttp client backs both the Cronet fallback and checkRedirect. The default
         * factory's user agent comes from Util.getUserAgent, which adds the app version, Android
         * release and ExoPlayer version to AMALIA_USER_AGENT. Its null listener means no transfer
         * events are reported.
         */
        fun create(context: Context): ExoMediaSourceFactory {
            val client = createOkHttpClient()
            return ExoMediaSourceFactory(
                createCronetDatasourceFactory(
                    createCronetWrapper(context),
                    createHttpDataSourceFactory(client)
                ),
                DefaultDataSourceFactory(
                    context,
                    Util.getUserAgent(
                        context,
                        AMALIA_USER_AGENT
                    ),
                    null
                ),
                client
            )
        }

        /**
         * These extensions are treated as progressive without any network request. Each is matched
         * as a suffix of the last path segment.
         */
        private val progressiveFormats = listOf(
            EXTENSION_AAC,
            EXTENSION_AVI,
            EXTENSION_FLAC,
            EXTENSION_M4A,
            EXTENSION_MKV,
            EXTENSION_MOV,
            EXTENSION_MP3,
            EXTENSION_MP4,
            EXTENSION_TS,
            EXTENSION_WEBM
        )

        /**
         * Sent unchanged by the Cronet and OkHttp stacks, and wrapped by Util.getUserAgent for the
         * default factory.
         */
        const val AMALIA_USER_AGENT = "mcpp.next"

        private const val EXTENSION_AAC = ".aac"
        private const val EXTENSION_AVI = ".avi"
        private const val EXTENSION_FLAC = ".flac"
        private const val EXTENSION_M4A = ".m4a"
        private const val EXTENSION_MKV = ".mkv"
        private const val EXTENSION_MOV = ".mov"
        private const val EXTENSION_MP3 = ".mp3"
        private const val EXTENSION_MP4 = ".mp4"
        private const val EXTENSION_TS = ".ts"
        private const val EXTENSION_WEBM = ".webm"
    }
}

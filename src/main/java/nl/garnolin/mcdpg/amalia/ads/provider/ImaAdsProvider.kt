/*
 * Drives Google IMA ad playback for a PlayerManager, using an ExoAdPlayer to show the ads while
 * IMA's loader and manager decide when ads run. Construction builds the ad player, the display
 * container and the ads loader. prepare turns adTag into a request, the loaded callback stores and
 * initialises the AdsManager, and that manager's LOADED event starts the ads. Every ad event, load
 * result and error goes to the player's state machine first, and content pause and resume are
 * posted to the main thread through a rate-limited poster. The isPaused and isReleasing flags
 * carry state from the control calls into the progress and event callbacks.
 */
package nl.garnolin.mcdpg.amalia.ads.provider

import android.os.Handler

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

import nl.garnolin.mcdpg.amalia.core.AmaliaSdk
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.ext.forceLayoutChildren
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.player.PlayerManager
import nl.garnolin.mcdpg.amalia.core.player.exo.ExoAdPlayer
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress

class ImaAdsProvider(var playerManager: PlayerManager) :
    IAdsProvider,
    VideoAdPlayer.VideoAdPlayerCallback {

    /**
     * prepare does nothing while this is null.
     */
    override var adTag: Ad? = null
    internal val listeners = mutableSetOf<IAdsProvider.AdsListener>()

    private val sdkFactory: ImaSdkFactory = ImaSdkFactory.getInstance()
    private val sdkSettings = createSdkSettings()

    /**
     * Each event reaches the state machine before any handling here; an event with a null type
     * stops right after that.
     */
    private val adListener = ImaAdEventQueueListener { event ->
        playerManager.stateMachine.onAdEvent(event)
        when (event.type ?: return@ImaAdEventQueueListener) {
            AdEvent.AdEventType.LOADED -> {
                logEvent("AdEventType.LOADED")
                // The manager is started only once IMA reports LOADED, after adLoadedListener has
                // called init.
                adsManager?.start()
                layoutOverlay()
            }
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                logEvent("AdEventType.PAUSE_REQUESTED")
                // Goes through postToMain: a request within 200 ms of the last post is delayed by
                // 200 ms.
                postToMain { playerManager.pauseContent() }
            }
            AdEvent.AdEventType.STARTED -> {
                logEvent("AdEventType.STARTED")
                layoutOverlay()
            }
            AdEvent.AdEventType.AD_PROGRESS -> {
                logEvent("AdEventType.ADPROGRESS")
            }
            AdEvent.AdEventType.RESUMED -> {
                logEvent("AdEventType.RESUMED")
                layoutOverlay()
            }
            AdEvent.AdEventType.PAUSED -> {
                logEvent("AdEventType.PAUSED")
            }
            AdEvent.AdEventType.COMPLETED -> {
                logEvent("AdEventType.COMPLETED")
            }
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                log("[AdsProvider] content resume isReleasing........ $isReleasing")
                // Content stays stopped after release(true); release(false) from ALL_ADS_COMPLETED
                // leaves this flag false.
                if (!isReleasing) {
                    postToMain { playerManager.playContent() }
                }
                logEvent("AdEventType.CONTENT_RESUME_REQUESTED")
            }
            AdEvent.AdEventType.CLICKED -> {
                logEvent("AdEventType.CLICKED")
            }
            AdEvent.AdEventType.SKIPPED -> {
                logEvent("AdEventType.SKIPPED")
            }
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                logEvent("AdEventType.ALL_ADS_COMPLETED")
                // Passing false keeps isReleasing false, so content resume requests are still
                // honoured.
                release(isReleasing = false)
            }
            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> log("Ad break fetch error")
            else -> {
            }
        }
    }

    /**
     * Any ad error, from the loader or the manager, falls back to playing content on the main
     * thread.
     */
    private val adErrorListener: AdErrorEvent.AdErrorListener =
        AdErrorEvent.AdErrorListener { adErrorEvent ->
            playerManager.stateMachine.onAdErrorEvent(adErrorEvent)
            postToMain { playerManager.playContent() }
        }

    /**
     * Both listeners are attached before init, and starting is left to the LOADED case in
     * adListener.
     */
    private val adLoadedListener: AdsLoader.AdsLoadedListener =
        AdsLoader.AdsLoadedListener { adsManagerLoadedEvent ->
            playerManager.stateMachine.onAdsLoaded(adsManagerLoadedEvent)
            adsManager = adsManagerLoadedEvent.adsManager
            adsManager?.addAdErrorListener(adErrorListener)
            adsManager?.addAdEventListener(adListener)
            adsManager?.init(sdkFactory.createAdsRenderingSettings())
        }

    private var adsLoader: AdsLoader? = null
    private var adsManager: AdsManager? = null
    private var adDisplayContainer: AdDisplayContainer? = null
    private var adPlayer: ExoAdPlayer? = null
    /**
     * Set by pause and play; onAdProgress reads it.
     */
    private var isPaused = false
    /**
     * Only release sets this; while true, content resume and the background queueing are skipped.
     */
    private var isReleasing = false
    val mainHandler = Handler(AmaliaSdk.context.mainLooper)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the null
     * initializers above run first; moving this block above them would reset adsLoader,
     * adDisplayContainer and adPlayer to null.
     */
    init {
        // Registering this provider as the player's callback is what routes onAdProgress and the
        // other VideoAdPlayer callbacks here.
        val player = ExoAdPlayer(playerManager).also { it.addCallback(this) }
        createAdDisplayContainer(adPlayer = player)
        adPlayer = player
    }

    private fun createAdDisplayContainer(adPlayer: ExoAdPlayer) {
        // If the factory returns null, neither container nor loader exists and prepare has nothing
        // to request with.
        adDisplayContainer = ImaSdkFactory.getInstance().createAdDisplayContainer()?.also {
            it.adContainer = playerManager.adPlayerManager.adStackManager.getAdOverlayContainer()
            it.player = adPlayer
            playerManager.adPlayerManager.adStackManager.getAdSkin()?.provideFriendlyObstructions()
                ?.forEach { view ->
                    it.registerFriendlyObstruction(view)
                }
            // The loader is bound to this container and settings, and gets its error and loaded
            // listeners before any request.
            adsLoader = sdkFactory.createAdsLoader(AmaliaSdk.context, sdkSettings, it)
                .also { adsLoader ->
                    adsLoader.addAdErrorListener(adErrorListener)
                    adsLoader.addAdsLoadedListener(adLoadedListener)
                }
        }
    }

    private fun createRequest(adTag: Ad): AdsRequest {
        return sdkFactory.createAdsRequest().apply {
            // Used as an expression, this when must cover every Ad variant to compile.
            adTagUrl = when (adTag) {
                is Ad.Target -> adTag.url
                is Ad.RnAdTag -> adTag.url
            }
            // IMA polls this for content progress; while the state is Idle or Fetching there is no
            // content position, so it reports not ready.
            contentProgressProvider = ContentProgressProvider {
                when (val contentState = playerManager.stateMachine.state) {
                    is ContentState.Idle, is ContentState.Fetching -> {
                        VideoProgressUpdate.VIDEO_TIME_NOT_READY
                    }
                    else -> {
                        VideoProgressUpdate(
                            contentState.progress.position,
                            contentState.progress.duration
                        )
                    }
                }
            }
        }
    }

    private fun createSdkSettings(): ImaSdkSettings {
        return sdkFactory.createImaSdkSettings().apply {
            language = MCDPGConfiguration.locale
            maxRedirects = 8
        }
    }

    private fun layoutOverlay() {
        // Forced child layout runs only outside the native context; LOADED, STARTED and RESUMED
        // call it.
        if (!AmaliaSdk.isNativeContext) {
            adDisplayContainer?.adContainer?.forceLayoutChildren()
        }
    }

    override fun bind() {
        adPlayer?.bind()
    }

    override val length: Long
        get() = adPlayer?.exo?.duration ?: 0

    override val position: Long
        get() = adPlayer?.exo?.currentPosition ?: 0

    override fun onAdProgress(adMediaInfo: AdMediaInfo?, videoProgressUpdate: VideoProgressUpdate?) {
        videoProgressUpdate?.let {
            playerManager.stateMachine.adProgress = Progress().apply {
                type = "Ad"
                position = it.currentTimeMs
                duration = it.durationMs
                // Float division of IMA's values, e.g. 5000 of 20000 ms gives 0.25.
                progress = position.toFloat() / duration
            }
        }
        // While pause() is in effect, each progress tick asks the manager to pause again.
        if (isPaused) {
            adsManager?.pause()
        }
    }

    /**
     * Of the VideoAdPlayer callbacks, only onAdProgress has a body; this one and the rest are
     * empty.
     */
    override fun onBuffering(adMediaInfo: AdMediaInfo?) {
    }

    override fun onContentComplete() {
    }

    override fun onEnded(adMediaInfo: AdMediaInfo?) {
    }

    override fun onLoaded(adMediaInfo: AdMediaInfo?) {
    }

    override fun onPause(adMediaInfo: AdMediaInfo?) {
    }

    override fun onPlay(adMediaInfo: AdMediaInfo?) {
    }

    override fun onResume(adMediaInfo: AdMediaInfo?) {
    }

    override fun onVolumeChanged(adMediaInfo: AdMediaInfo?, percentage: Int) {
    }

    /**
     * While backgrounded, IMA events are queued rather than handled, so content is not paused or
     * resumed meanwhile; foreground replays them in order.
     */
    override fun onEnteredBackground() {
        if (!isReleasing) {
            adListener.pause()
        }
    }

    override fun onEnteredForeground() {
        if (!isReleasing) {
            adListener.resume()
        }
    }

    override fun onError(adMediaInfo: AdMediaInfo?) {
    }

    override fun onOpenAdLink() {
        adsManager?.clicked()
    }

    /**
     * isPaused is set even when no manager exists yet; onAdProgress applies it later.
     */
    override fun pause() {
        adsManager?.pause()
        isPaused = true
    }

    override fun play() {
        adsManager?.resume()
        isPaused = false
    }

    /**
     * Time of the last immediate post, or the scheduled time of the last delayed one; starting at
     * 0 lets the first call post at once.
     */
    var lastPost: Long = 0

    // Posts at most once per interval immediately; later calls within the interval are delayed.
    fun postToMain(block: () -> Unit) {
        // Example: lastPost 1000, call at 1150 gives 950, not above 1000, so the block is delayed
        // to about 1350. A call at 1201 is delayed as well and runs after it. Delayed posts move
        // lastPost to their scheduled time, so blocks run in call order.
        if (System.currentTimeMillis() - MIN_MAIN_THREAD_POST_INTERVAL_MS > lastPost) {
            mainHandler.post { block() }
            lastPost = System.currentTimeMillis()
        } else {
            mainHandler.postDelayed({ block() }, MIN_MAIN_THREAD_POST_INTERVAL_MS)
            lastPost = System.currentTimeMillis() + MIN_MAIN_THREAD_POST_INTERVAL_MS
        }
    }

    override fun prepare() {
        // The state machine sees the request before it is sent; without a loader nothing is
        // requested.
        adTag?.let { adTag ->
            createRequest(adTag).also { request ->
                playerManager.stateMachine.onPrepareAd(request)
                adsLoader?.requestAds(request)
            }
        }
    }

    override fun release(isReleasing: Boolean) {
        // Set first, so a CONTENT_RESUME_REQUESTED handled after this call sees the new value.
        this.isReleasing = isReleasing
        adPlayer?.release()
        adsLoader?.release()
        // adDisplayContainer is kept, but with adsLoader null, later prepare calls request
        // nothing.
        adsManager?.destroy()
        adsManager = null
        adPlayer?.removeCallback(this)
        adPlayer = null
        adsLoader = null
    }

    override fun setVolume(volume: Float) {
        adPlayer?.currentVolume = volume
    }

    override fun setIsFullscreen(isFullscreen: Boolean) {
    }

    fun logEvent(event: String, e: Exception? = null) {
    }

    companion object {
        private const val MAX_REDIRECTS = 8
        /**
         * Minimum spacing between immediate main-thread posts in postToMain.
         */
        private const val MIN_MAIN_THREAD_POST_INTERVAL_MS: Long = 200L
    }
}

/*
 * Reports player lifecycle callbacks to Sentry as timed measurements, error reports and context
 * data. Each measurement is started or ended through SentryHandler, keyed by the current media
 * source's identifier plus one of three transaction names: production info fetch, ad loading and
 * content loading. Start callbacks (onStartFetchProduction, onStartFetchAdTag, onContentBuffering)
 * are paired with end callbacks (the fetch results, onStartAdPlayback, onAdError, onContentReady).
 * The isPreparing flag links content buffering to readiness, and onUpdateMediaSource fills
 * SentryContext and tags for the active source.
 */
package nl.garnolin.mcdpg.amalia.core.tracking.sentry

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import io.sentry.SpanStatus
import java.util.HashMap
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.data.api.call.ResultWrapper
import nl.garnolin.mcdpg.amalia.core.exception.AmaliaException
import nl.garnolin.mcdpg.amalia.core.ext.log
import nl.garnolin.mcdpg.amalia.core.ext.orUnknown
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.productionInfo
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.StateMachine
import retrofit2.Response
import app.tracking2.PlayerStore

internal class SentryTrackingManager(
    val stateMachine: StateMachine
) {

    companion object {
        const val CONTEXT = "context"
        const val PROPERTY_EXCEPTION = "exception"
        const val PROPERTY_PRODUCTION_INFO = "productionInfo"
        const val PROPERTY_AD_TAG_PROPERTIES = "adTagProperties"
        const val PROPERTY_MEDIA_ID = "mediaId"
        const val PROPERTY_SRC = "src"
        const val PROPERTY_PLAYBACK_OPTIONS = "playbackOptions"
        const val PROPERTY_SRC_EXTRA = "srcExtra"
        const val PROPERTY_THEME = "theme"

        const val TRANSACTION_LOADING_PRODUCTION = "GetProductionInfo"
        const val TRANSACTION_LOADING_CONTENT = "LoadAndPlayContent"
        const val TRANSACTION_LOADING_AD = "LoadAndPlayAd"
    }

    /**
     * Set only when buffering starts before the content is prepared, so the content measurement is
     * ended once per preparation and rebuffering of prepared content is ignored.
     */
    private var isPreparing = false

    fun onAdError(event: AdErrorEvent?) {
        // The id comes from the state machine, not the event, so it must match the id used when
        // onStartFetchAdTag started the measurement.
        val id = stateMachine.state.mediaSource?.uniqueIdentifier.orUnknown()
        SentryHandler.endMeasurement(
            id,
            TRANSACTION_LOADING_AD,
            SpanStatus.INTERNAL_ERROR,
            event?.error?.cause
        )
    }

    fun onAmaliaException(exception: AmaliaException) {
        // Stored in the context before the exception is sent.
        SentryContext.addOthers(PROPERTY_EXCEPTION, exception.toMap())

        sendException(exception)
    }

    fun onContentBuffering(state: ContentState) {
        // Buffering of content that is already prepared starts no measurement.
        if (!state.isPrepared) {
            isPreparing = true

            val id = state.mediaSource?.uniqueIdentifier.orUnknown()
            SentryHandler.startMeasurement(id, TRANSACTION_LOADING_CONTENT)
        }
    }

    fun onContentReady(state: ContentState) {
        val id = state.mediaSource?.uniqueIdentifier.orUnknown()
        // Both conditions are needed: readiness without a preceding unprepared buffering phase
        // ends nothing.
        if (state.isPrepared && isPreparing) {
            isPreparing = false

            SentryHandler.endMeasurement(
                id,
                TRANSACTION_LOADING_CONTENT
            )
        }
    }

    fun onFetchAdTagResult(
        result: ResultWrapper<Response<Ad.Target>>
    ) {
        val id = stateMachine.state.mediaSource?.uniqueIdentifier.orUnknown()
        // Only failures end the ad measurement here; on success it stays open until
        // onStartAdPlayback or onAdError ends it.
        when (result) {
            is ResultWrapper.GenericError -> {
                // The HTTP code is mapped to a span status, e.g. 404 becomes NOT_FOUND; codes
                // without a mapping fall back to UNKNOWN_ERROR.
                val status =
                    SpanStatus.fromHttpStatusCode(result.code, SpanStatus.UNKNOWN_ERROR)
                SentryHandler.endMeasurement(
                    id, TRANSACTION_LOADING_AD, status
                )
            }
            is ResultWrapper.NetworkError -> {
                SentryHandler.endMeasurement(
                    id, TRANSACTION_LOADING_AD, SpanStatus.INTERNAL_ERROR
                )
            }
            else -> {}
        }
    }

    fun onFetchProductionResult(
        result: ResultWrapper<Response<ProductionInfo>>
    ) {
        val id = stateMachine.state.mediaSource?.uniqueIdentifier.orUnknown()
        // Unlike the ad fetch, success also ends this measurement, with OK, because no later
        // callback closes it.
        when (result) {
            is ResultWrapper.GenericError -> {
                val status =
                    SpanStatus.fromHttpStatusCode(result.code, SpanStatus.UNKNOWN_ERROR)
                SentryHandler.endMeasurement(
                    id, TRANSACTION_LOADING_PRODUCTION, status
                )
            }
            is ResultWrapper.NetworkError -> {
                SentryHandler.endMeasurement(
                    id, TRANSACTION_LOADING_PRODUCTION, SpanStatus.INTERNAL_ERROR
                )
            }
            is ResultWrapper.Success -> {
                SentryHandler.endMeasurement(
                    id, TRANSACTION_LOADING_PRODUCTION, SpanStatus.OK
                )
            }
        }
    }

    fun onStartAdPlayback() {
        val id = stateMachine.state.mediaSource?.uniqueIdentifier.orUnknown()
        SentryHandler.endMeasurement(
            id, TRANSACTION_LOADING_AD, SpanStatus.OK
        )
    }

    fun onStartFetchAdTag() {
        val id = stateMachine.state.mediaSource?.uniqueIdentifier.orUnknown()
        SentryHandler.startMeasurement(id, TRANSACTION_LOADING_AD)
    }

    fun onStartFetchProduction() {
        val id = stateMachine.state.mediaSource?.uniqueIdentifier.orUnknown()
        SentryHandler.startMeasurement(id, TRANSACTION_LOADING_PRODUCTION)
    }

    fun onUpdateMediaSource(source: MediaSource?) {
        // A null source only sets a placeholder tag; context entries written for an earlier source
        // are not touched here.
        source?.run {
            io.sentry.Sentry.addBreadcrumb(uniqueIdentifier)
            io.sentry.Sentry.setTag(PROPERTY_MEDIA_ID, uniqueIdentifier)

            with(SentryContext) {
                // this@run is needed because inside with the plain receiver is SentryContext, not
                // the media source.
                addOthers(PROPERTY_SRC, this@run.toMap())
                addOthers(PROPERTY_PLAYBACK_OPTIONS, playbackOptions.toMap())
                // Empty maps replace missing production info or extra, so the keys are still
                // written for this source.
                addOthers(PROPERTY_PRODUCTION_INFO, productionInfo?.toMap() ?: HashMap())
                // The SentryContext's own map
                addOthers(CONTEXT, toMap())
                addOthers(PROPERTY_SRC_EXTRA, extra?.toMap() ?: HashMap())

                // The player values for this player's key are copied into a new map before being
                // added.
                val trackerProperties = HashMap<String, Any?>().apply {
                    putAll(
                        PlayerStore.getPlayerValues(
                            stateMachine.playerManager.key
                        )
                    )
                }
                addOthers(
                    PROPERTY_AD_TAG_PROPERTIES, trackerProperties
                )
            }
        } ?: run {
            io.sentry.Sentry.setTag(PROPERTY_MEDIA_ID, "<Unknown>")
        }
    }

    fun sendException(exception: Exception) {
        // Logging depends on the configuration flag; the exception is sent either way.
        if (MCDPGConfiguration.logAnalyticsEvents) {
            log("[SentryTrackingManager] Send Exception $exception")
        }

        SentryHandler.sendException(exception)
    }
}

/*
 * Builds the flat key-value maps and the text label that describe player events for Snowplow
 * tracking. createEventContext starts from a base map (platform, device, timestamp, action) and
 * then merges production metadata, progress fields chosen by event name, audio and viewing mode,
 * and the per-player tracker values. Later maps overwrite earlier ones on duplicate keys, so that
 * order decides which value wins. createEventLabel fills a slash-separated template from the same
 * production info. The nested objects hold the event names, property keys, label template and
 * viewing-mode values used by both builders.
 */
package nl.garnolin.mcdpg.amalia.core.tracking.snowplow

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.mediasource.types.productionInfo
import nl.garnolin.mcdpg.amalia.core.mediasource.types.isBrandedContent
import nl.garnolin.mcdpg.amalia.core.player.state.ContentState
import nl.garnolin.mcdpg.amalia.core.player.state.Progress
import nl.garnolin.mcdpg.amalia.core.player.state.UIState
import app.tracking2.PlayerProperties

@SuppressLint("SimpleDateFormat")
internal object SPEventFactory {

    /**
     * The pattern has no time zone or milliseconds and formats in the device's default time zone.
     * Both builders share this one formatter.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    /**
     * The timestamp is taken at call time, so each event context carries the moment it was built.
     */
    private fun createBaseContext(eventAction: String): HashMap<String, Any?> = hashMapOf(
        Property.APP_PLATFORM to "App",
        Property.CONTENT to "Video",
        Property.DEVICE to if (MCDPGConfiguration.isTablet) "Tablet" else "Mobile",
        Property.PLAYER_NAME to "MC Native player Android",
        Property.ACTION_DATE_TIME to dateFormat.format(Date()).toString(),
        Property.PLAYER_EVENT_ACTION to eventAction
    )

    private fun createProductionInfoContext(info: ProductionInfo?): HashMap<String, Any?> {
        // A null info yields an empty map, so the context then has no production keys at all
        // rather than empty values.
        return if (info != null) {
            hashMapOf(
                Property.ORGANISATION_ID to info.organisation?.id.toString(),
                Property.ORGANISATION_TITLE to info.organisation?.title.orEmpty(),
                Property.CHANNEL_ID to info.channel?.id.toString(),
                Property.CHANNEL_TITLE to info.channel?.title.orEmpty(),
                Property.SHOW_ID to info.show?.id.toString(),
                Property.SHOW_TITLE to info.show?.title.orEmpty(),
                Property.PRODUCTION_ID to info.id,
                Property.PRODUCTION_TITLE to info.title,
                Property.PRODUCTION_ORIGIN to info.origin,
                Property.LIVE_BROADCAST to info.live,
                Property.VIDEO_AUTO_PLAY to (info.options.autoPlay == true),
                Property.PRODUCTION_ADS_ENABLED to info.adsEnabled,
                Property.PRODUCTION_AUTH_LEVEL to info.authLevel,
                Property.PRODUCTION_THEME to info.genre?.title.orEmpty(),
                Property.PRODUCTION_DURATION to (info.durationMs / 1_000),
                Property.GENRE_ID to info.genre?.id.toString(),
                Property.PRODUCTION_PUBLICATION_DATE to dateFormat.format(Date(info.publicationTimestampMs)).toString()
            )
        } else {
            HashMap()
        }
    }

    private fun createStateContext(state: ContentState) =
        hashMapOf(
            Property.VIDEO_VIEWING_MODE to state.ui.toViewingMode(),
            Property.AUDIO to !state.isMuted,
            Property.AUDIO_LEVEL to (state.volume * 100).toInt()
        )

    private fun createTimeWatchedContext(progress: Progress) =
        hashMapOf(
            SpecialProperty.VIDEO_SECONDS_WATCHED to progress.positionInTenthSeconds
        )

    private fun createTrackerPropertiesContext(playerKey: String): HashMap<String, Any?> =
        HashMap<String, Any?>().apply {
            // Copied into a new HashMap so the result can be merged and modified without touching
            // the source values.
            putAll(PlayerProperties.getPlayerValues(playerKey))
        }

    private fun createVideoPlayThroughContext(progress: Progress) =
        hashMapOf(
            SpecialProperty.VIDEO_PLAY_THROUGH to progress.tenthPercentPlayback
        )

    private fun UIState.toViewingMode() = when {
        // PiP is checked first, so a state that is both PiP and fullscreen reports pip.
        isPip ->
            ViewingMode.VIEWING_MODE_PIP
        isFullscreen ->
            ViewingMode.VIEWING_MODE_FULLSCREEN
        else ->
            ViewingMode.VIEWING_MODE_DEFAULT
    }

    fun createEventContext(
        playerKey: String,
        eventName: String,
        state: ContentState
    ): HashMap<String, Any?> {
        val info = state.mediaSource?.productionInfo
        val progress = state.progress

        // Merge order matters: tracker properties go in last, so a tracker key equal to any
        // earlier key replaces it.
        return createBaseContext(eventName).apply {
            putAll(createProductionInfoContext(info))

            when {
                // Progress events always get play-through, whether or not the content is branded;
                // the branded branch is reached only for other event names.
                eventName == Event.PROGRESS -> {
                    putAll(createVideoPlayThroughContext(progress))
                }
                state.mediaSource?.isBrandedContent == true -> {
                    // Only the five fixed branded-content event names add play-through, and only
                    // for sources flagged as branded; any other name adds nothing from this block.
                    when (eventName) {
                        Event.BRANDED_CONTENT_3 -> putAll(createVideoPlayThroughContext(progress))
                        Event.BRANDED_CONTENT_5 -> putAll(createVideoPlayThroughContext(progress))
                        Event.BRANDED_CONTENT_7 -> putAll(createVideoPlayThroughContext(progress))
                        Event.BRANDED_CONTENT_10 -> putAll(createVideoPlayThroughContext(progress))
                        Event.BRANDED_CONTENT_15 -> putAll(createVideoPlayThroughContext(progress))
                    }
                }
            }

            // Checked separately from the when above, so it applies regardless of branding.
            if (eventName == Event.TIME_WATCHED_INTERVAL_ELAPSED) {
                putAll(createTimeWatchedContext(progress))
            }

            putAll(createStateContext(state))
            putAll(createTrackerPropertiesContext(playerKey))
        }
    }

    fun createEventLabel(state: ContentState): String? {
        // Returns null when there is no production info. Missing parts become empty strings, e.g.
        // no channel gives "brand / org /  / show / title".
        return state.mediaSource?.productionInfo?.let { info ->
            Label.EVENT_LABEL_TEMPLATE
                .replace(
                    oldValue = "{${Property.BRAND_SHORT}}",
                    newValue = PlayerProperties.getGlobalValue(Property.BRAND_SHORT).toString()
                )
                .replace(
                    oldValue = "{${Property.ORGANISATION_TITLE}}",
                    newValue = info.organisation?.title.orEmpty()
                )
                .replace(
                    oldValue = "{${Property.CHANNEL_TITLE}}",
                    newValue = info.channel?.title.orEmpty()
                )
                .replace(
                    oldValue = "{${Property.SHOW_TITLE}}",
                    newValue = info.show?.title.orEmpty()
                )
                .replace(
                    oldValue = "{${Property.PRODUCTION_TITLE}}",
                    newValue = info.title.orEmpty()
                )
        }
    }

    object Category {
        const val MC_PLAYER_VIDEO = "mc player video"
    }

    object Origin {
        const val BRANDED_CONTENT = "origin_branded_content"
    }

    object Label {
        /**
         * Placeholders are built from the property keys, so createEventLabel can find each one
         * using the same constants.
         */
        const val EVENT_LABEL_TEMPLATE =
            "{${Property.BRAND_SHORT}} / {${Property.ORGANISATION_TITLE}} / {${Property.CHANNEL_TITLE}} / {${Property.SHOW_TITLE}} / {${Property.PRODUCTION_TITLE}}"
    }

    object Event {
        const val ADVERT_ENDED = "advertended"
        const val ADVERT_ERROR = "adverterror"
        const val ADVERT_STARTED = "advertstarted"
        const val ADVERT_PAUSE = "advertpause"
        const val ADVERT_PLAY = "advertplay"
        const val ITEM_ENDED = "itemended"
        const val ITEM_ERROR = "itemerror"
        const val ITEM_STARTED = "itemstarted"
        const val ITEM_PAUSE = "itempause"
        const val ITEM_PLAY = "itemplay"
        const val MUTE = "mute"
        const val PRODUCTION_STARTED = "productionstarted"
        const val PROGRESS = "progress"
        const val UNMUTE = "unmute"
        const val TIME_WATCHED_INTERVAL_ELAPSED = "time-watched-interval-elapsed"

        const val BRANDED_CONTENT_TEMPLATE = "branded-content-{seconds}-sec"
        const val BRANDED_CONTENT_3 = "branded-content-3-sec"
        const val BRANDED_CONTENT_5 = "branded-content-5-sec"
        const val BRANDED_CONTENT_7 = "branded-content-7-sec"
        const val BRANDED_CONTENT_10 = "branded-content-10-sec"
        const val BRANDED_CONTENT_15 = "branded-content-15-sec"
    }

    object Property {
        const val ACTION_DATE_TIME = "mcEventActionDateTime"
        const val APP_PLATFORM = "appPlatform"
        const val AUDIO = "videoAudio"
        const val AUDIO_LEVEL = "videoAudioLevel"
        const val BRAND_SHORT = "brandShort"
        const val CHANNEL_ID = "videoChannelId"
        const val CHANNEL_TITLE = "videoChannelTitle"
        const val CONTENT = "content"
        const val DEVICE = "device"
        const val GENRE_ID = "videoGenreId"
        const val LIVE_BROADCAST = "videoLiveBroadcast"
        const val ORGANISATION_ID = "videoOrganisationId"
        const val ORGANISATION_TITLE = "videoOrganisationTitle"
        const val PLAYER_EVENT_ACTION = "videoPlayerEventAction"
        const val PLAYER_NAME = "videoPlayerName"
        const val PRODUCTION_ADS_ENABLED = "videoProductionAdsEnabled"
        const val PRODUCTION_AUTH_LEVEL = "videoProductionAuthLevel"
        const val PRODUCTION_DURATION = "videoProductionDuration"
        const val PRODUCTION_ID = "videoProductionId"
        const val PRODUCTION_ORIGIN = "videoProductionOrigin"
        const val PRODUCTION_THEME = "videoProductionTheme"
        const val PRODUCTION_TITLE = "videoProductionTitle"
        const val PRODUCTION_PUBLICATION_DATE = "videoProductionPublicationDate"
        const val SHOW_ID = "videoShowId"
        const val SHOW_TITLE = "videoShowTitle"
        const val VIDEO_AUTO_PLAY = "videoAutoPlay"
        const val VIDEO_VIEWING_MODE = "videoViewingMode"
    }

    /**
     * Keys added only for particular events, as opposed to the ones in the always-present
     * contexts.
     */
    object SpecialProperty {
        const val VIDEO_PLAY_THROUGH = "videoPlayThrough"
        const val VIDEO_SECONDS_WATCHED = "videoSecondsWatched"
    }

    object ViewingMode {
        const val VIEWING_MODE_DEFAULT = "default"
        const val VIEWING_MODE_FULLSCREEN = "fullscreen"
        const val VIEWING_MODE_PIP = "pip"
    }
}

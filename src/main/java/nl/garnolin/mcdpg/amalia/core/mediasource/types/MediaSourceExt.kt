package nl.garnolin.mcdpg.amalia.core.mediasource.types

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import nl.garnolin.mcdpg.amalia.core.core.MCDPGConfiguration
import nl.garnolin.mcdpg.amalia.core.core.model.Clickout
import nl.garnolin.mcdpg.amalia.core.core.model.Clip
import nl.garnolin.mcdpg.amalia.core.core.model.Image
import nl.garnolin.mcdpg.amalia.core.core.model.MyChannelsPodcastEpisode
import nl.garnolin.mcdpg.amalia.core.core.model.MyChannelsPodcastShow
import nl.garnolin.mcdpg.amalia.core.core.model.PlaybackOptions
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfoMeta
import nl.garnolin.mcdpg.amalia.core.core.model.Recommendations
import nl.garnolin.mcdpg.amalia.playerusecase.EmbedUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.PlayerUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.ZiggoUsecase

/**
 * mediaUri returns this for every source type.
 */
private const val NOT_SET = "not-set"
/**
 * Audio sources skip 10,000 ms (10 s) in each direction; every other source gets 0, which means no
 * jump.
 */
private const val DEFAULT_AUDIO_SKIP_MS = 10_000L

/**
 * Gets the authorization level of the media source, "free" when none is known.
 */
val MediaSource.authLevel: String
    get() =
        when (this) {
            is ProductionMediaSource -> {
                // Missing production info or a missing level both fall back to "free"; URL and
                // audio sources are always "free".
                productionInfo?.authLevel ?: "free"
            }
            is MyChannelsMediaSource -> {
                extra?.productionInfo?.authLevel ?: "free"
            }
            is UrlMediaSource -> {
                "free"
            }
            is AudioMediaSource -> {
                "free"
            }
            else -> "free"
        }

/**
 * Gets the channel [ProductionInfoMeta] of a [MediaSource].
 */
val MediaSource.channel: ProductionInfoMeta?
    get() =
        when (this) {
            is ProductionMediaSource -> {
                productionInfo?.channel
            }
            is MyChannelsMediaSource -> {
                extra?.productionInfo?.channel
            }
            is UrlMediaSource -> {
                // There is no else branch, so this when only compiles while these four types cover
                // every MediaSource; a new subtype must be added here.
                null
            }
            is AudioMediaSource -> {
                null
            }
            else -> null
        }

/**
 * Builds the request body with Channel info.
 *
 */
fun MediaSource.getChannelBody(): HashMap<String, String> {
    val params = HashMap<String, String>()
    channel?.let {
        // A null title is sent as an empty string; the id is always converted with toString. With
        // no channel the map is empty.
        params["title"] = it.title ?: ""
        params["id"] = it.id.toString()
    }
    return params
}

/**
 * Gets the clickout action of the media source.
 */
val MediaSource.clickout: Clickout?
    get() =
        if (this is MyChannelsMediaSource || this is ProductionMediaSource) {
            // For MyChannels sources this reads the production info nested in extra, through
            // productionInfo.
            productionInfo?.clickout
        } else {
            null
        }

/**
 * Builds a human-readable date string.  (dd MMMM yyyy)
 *
 */
val MediaSource.displayDate: String
    get() {
        // A new formatter is built on every call, so the configured locale is read each time and
        // no SimpleDateFormat instance is shared between threads. Without production info the
        // result is "".
        return productionInfo?.let { productionInfo ->
            val sdf = SimpleDateFormat("dd MMMM yyyy", Locale(MCDPGConfiguration.locale))
            sdf.format(Date(productionInfo.publicationTimestampMs))
        } ?: ""
    }

/**
 * Gets the duration of the media source.
 */
val MediaSource.duration: Long
    get() =
        when (this) {
            is UrlMediaSource -> {
                duration
            }
            is MyChannelsMediaSource -> {
                // -1 marks an unknown duration, both when production info is missing and for audio
                // sources.
                extra?.productionInfo?.durationMs ?: -1
            }
            is ProductionMediaSource -> {
                productionInfo?.durationMs ?: -1
            }
            is AudioMediaSource -> {
                -1L
            }
            else -> -1L
        }

/**
 * Gets the forward jump duration of a [MediaSource].
 */
val MediaSource.forwardMs: Long
    get() = if (isAudio) DEFAULT_AUDIO_SKIP_MS else 0

/**
 * Gets the loaded recommendations of the media source.
 */
val MediaSource?.loadedRecommendations: Recommendations? get() = if (isSupportingRecommendations) this?.extra?.recommendations else null

/**
 * Gets the [MyChannelsPodcastEpisode] of the media source, if available.
 */
val MediaSource.myChannelsPodcastEpisode: MyChannelsPodcastEpisode?
    get() =
        when (this) {
            is MyChannelsPodcastMediaSource -> {
                extra?.podcastEpisode
            }
            else -> {
                null
            }
        }

/**
 * Gets the [MyChannelsPodcastShow] of the media source, if available.
 */
val MediaSource.myChannelsPodcastShow: MyChannelsPodcastShow?
    get() =
        when (this) {
            is MyChannelsPodcastMediaSource -> {
                extra?.podcastEpisode?.show
            }
            else -> {
                null
            }
        }

/**
 * Gets the omny [Clip] of the media source, if available.
 */
val MediaSource.omnyClip: Clip?
    get() =
        when (this) {
            is OmnyMediaSource -> {
                extra?.clip
            }
            else -> {
                null
            }
        }

/**
 * Gets the media uri; always [NOT_SET].
 */
val MediaSource.mediaUri: String
    get() = NOT_SET

/**
 * Build the origin from the media source.
 *
 */
val MediaSource.origin: String get() = this.productionInfo?.origin.orEmpty()

/**
 * Gets the playback options of the media source.
 */
val MediaSource.playbackOptions: PlaybackOptions?
    get() =
        productionInfo?.options

/**
 * Builds the request body with player options.
 *
 */
fun MediaSource.getPlayerOptionsBody(): HashMap<String, Any?> {
    // When there are no playback options the map is empty rather than holding false entries.
    val params = HashMap<String, Any?>()
    playbackOptions?.let {
        // "x or false" returns x unchanged, so an unset flag stays null and the map may hold null
        // values for these three keys.
        params["automute"] = it.autoMute?.or(false)
        params["autoplay"] = it.autoPlay?.or(false)
        params["sticky"] = it.sticky?.or(false)
    }
    return params
}

/**
 * Gets the poster url of the media source.
 */
val MediaSource.poster: String?
    get() =
        if (this is MyChannelsMediaSource || this is ProductionMediaSource) {
            this.productionInfo?.image?.buildUrl()
        } else if (this is UrlMediaSource) {
            this.thumbnail
        } else if (this is AudioMediaSource) {
            this.getImageUrl()
        } else {
            null
        }

/**
 * Gets the production information of the media source.
 */
val MediaSource.productionInfo: ProductionInfo?
    get() =
        when (this) {
            is ProductionMediaSource -> {
                productionInfo
            }
            is MyChannelsMediaSource -> {
                extra?.productionInfo
            }
            is UrlMediaSource -> {
                null
            }
            is AudioMediaSource -> {
                null
            }
            else -> null
        }

/**
 * Gets the rewind jump duration of a [MediaSource].
 */
val MediaSource.rewindMs: Long
    get() = if (isAudio) DEFAULT_AUDIO_SKIP_MS else 0

/**
 * Gets the show [ProductionInfoMeta] of a [MediaSource].
 */
val MediaSource.show: ProductionInfoMeta?
    get() =
        when (this) {
            is ProductionMediaSource -> {
                productionInfo?.show
            }
            is MyChannelsMediaSource -> {
                extra?.productionInfo?.show
            }
            is UrlMediaSource -> {
                null
            }
            is AudioMediaSource -> {
                null
            }
            else -> null
        }

/**
 * Builds the request body with the show info.
 *
 */
fun MediaSource.getShowBody(): HashMap<String, String> {
    val params = HashMap<String, String>()
    show?.let {
        params["id"] = it.id.toString()
        params["title"] = it.title ?: ""
    }
    return params
}

/**
 * Gets the subtitle of the media source.
 */
val MediaSource.subtitle: String?
    get() =
        if (this is MyChannelsMediaSource || this is ProductionMediaSource) {
            // An if-else chain stops at the first match, so a source that passes the first check
            // never reaches the podcast branch.
            this.show?.title
        } else if (this is MyChannelsPodcastMediaSource) {
            myChannelsPodcastShow?.title
        } else {
            null
        }

/**
 * Gets the thumbnail of the media source.
 */
val MediaSource.thumbnail: Image?
    get() =
        if (this is ProductionMediaSource) {
            productionInfo?.image
        } else if (this is MyChannelsMediaSource) {
            extra?.productionInfo?.image
        } else if (this is UrlMediaSource) {
            // An explicit thumbnailImage takes precedence. Otherwise the plain thumbnail URL is
            // wrapped in an Image that uses the same URL in both URL positions and an empty map.
            thumbnailImage ?: thumbnail?.let { url ->
                Image(
                    null,
                    url,
                    url,
                    HashMap(),
                    null
                )
            }
        } else {
            null
        }

/**
 * Gets the title of the media source.
 */
val MediaSource.title: String
    get() =
        when (this) {
            is ProductionMediaSource, is MyChannelsMediaSource -> {
                // The result is never null: any source without a title yields "".
                productionInfo?.title
            }
            is OmnyMediaSource -> {
                omnyClip?.title
            }
            is MyChannelsPodcastMediaSource -> {
                myChannelsPodcastEpisode?.title
            }
            else -> {
                null
            }
        }.orEmpty()

/**
 * Gets a [PlayerUsecase] by type of media source.
 */
val MediaSource?.usecase: PlayerUsecase get() {
    // Ziggo is checked first, so a Ziggo skin always wins, and the source's own use case is
    // wrapped as the client use case rather than returned directly.
    if (isZiggoSkin) {
        // The label is needed because inside apply "this" is the ZiggoUsecase. A null source, or
        // one with no use case, falls back to EmbedUsecase.
        return ZiggoUsecase().apply { clientUsecase = this@usecase?.usecase ?: EmbedUsecase() }
    }

    return this?.usecase ?: EmbedUsecase()
}

/**
 * Builds the request body with Video info.
 *
 */
fun MediaSource.getVideoBody(): HashMap<String, String> {
    val params = HashMap<String, String>()
    productionInfo?.let {
        // Title and id are stored without a fallback, unlike the channel and show bodies, which
        // turn a null title into "".
        params["title"] = it.title
        params["id"] = it.id
    }
    return params
}

/**
 * Checks if adverts are enabled for this media source.
 */
val MediaSource.isAdsEnabled: Boolean
    get() =
        when (this) {
            is UrlMediaSource -> {
                false
            }
            is ProductionMediaSource -> {
                productionInfo?.adsEnabled ?: false
            }
            is MyChannelsMediaSource -> {
                extra?.productionInfo?.adsEnabled ?: false
            }
            is AdMediaSource -> {
                // Ad sources are always ad-enabled; production and MyChannels sources need an
                // explicit true, and null counts as false.
                true
            }
            is OmnyMediaSource -> {
                false
            }
            is AudioMediaSource -> {
                false
            }
            else -> false
        }

/**
 * Checks if analytics are enabled for this media source.
 */
val MediaSource.isAnalyticsEnabled: Boolean
    get() = this is ProductionMediaSource || this is MyChannelsMediaSource

/**
 * Checks if the media source is audio.
 */
val MediaSource.isAudio: Boolean get() = this is AudioMediaSource

/**
 * Checks if the media source is an "authenticated" entry.
 */
val MediaSource.isAuthContent: Boolean get() = this.authLevel == "authenticated"

/**
 * Checks if the media source is categorized as branded content.
 */
val MediaSource.isBrandedContent: Boolean get() = this?.origin == "origin_branded_content"

/**
 * Checks if the media source is a "free" entry; sources without production info count as free.
 */
val MediaSource.isFreeContent: Boolean
    get() =
        when (this) {
            is ProductionMediaSource -> {
                // Only an explicit "free" level counts here. A production or MyChannels source
                // without production info is not free, although authLevel reports "free" for it.
                productionInfo?.authLevel == "free"
            }
            is MyChannelsMediaSource -> {
                extra?.productionInfo?.authLevel == "free"
            }
            is UrlMediaSource -> {
                true
            }
            is AudioMediaSource -> {
                true
            }
            else -> true
        }

/**
 * Checks if the media source is a LIVE entry.
 */
val MediaSource.isLive: Boolean
    get() =
        when (this) {
            is ProductionMediaSource -> {
                productionInfo?.live ?: false
            }
            is MyChannelsMediaSource -> {
                extra?.productionInfo?.live ?: false
            }
            is UrlMediaSource -> isLive
            is AudioMediaSource -> {
                false
            }
            else -> false
        }

/**
 * Checks if the media source is a "subscribed" entry.
 */
val MediaSource.isSubscribedContent: Boolean get() = this.authLevel == "subscribed"

/**
 * Check if the media source supports recommendations.
 */
val MediaSource?.isSupportingRecommendations: Boolean get() = this is MyChannelsMediaSource

/**
 * Checks if the media source is video.
 */
val MediaSource.isVideo: Boolean get() = this is VideoMediaSource

/**
 * Checks if the ziggo skin should be shown for this media source.
 */
val MediaSource?.isZiggoSkin: Boolean
    get() =
        when (this) {
            is ProductionMediaSource -> {
                // Only the exact string "ziggo" selects the skin; missing production info gives
                // false.
                productionInfo?.playerSkin == "ziggo"
            }
            is MyChannelsMediaSource -> {
                extra?.productionInfo?.playerSkin == "ziggo"
            }
            is UrlMediaSource -> {
                false
            }
            is AudioMediaSource -> {
                false
            }
            // The receiver is nullable, so null needs its own branch for the when to be
            // exhaustive; a null source never gets the Ziggo skin.
            null -> {
                false
            }
            else -> false
        }

/*
 * Turns an untyped HashMap into a concrete MediaSource subclass, chosen by the map's "type"
 * string. fromHashMap sends each type to its own creation method. Each method builds the instance,
 * fills the shared fields through extractBaseProperties and then sets its own fields. Nested maps
 * become model objects by being serialized to JSON with the shared AmaliaGson instance and parsed
 * into the target class. The nested usecase map is dispatched again on its own "type" key, and an
 * unknown type at either level throws IllegalArgumentException out of fromHashMap.
 */
package nl.garnolin.mcdpg.amalia.core.mediasource

import nl.garnolin.mcdpg.amalia.core.core.AmaliaGson
import nl.garnolin.mcdpg.amalia.core.core.model.Ad
import nl.garnolin.mcdpg.amalia.core.core.model.Image
import nl.garnolin.mcdpg.amalia.core.core.model.PlaybackOptions
import nl.garnolin.mcdpg.amalia.core.core.model.ProductionInfo
import nl.garnolin.mcdpg.amalia.core.core.model.User
import nl.garnolin.mcdpg.amalia.core.ext.getOrDefaultCompat
import nl.garnolin.mcdpg.amalia.core.mediasource.types.AdMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.MyChannelsPodcastMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.OmnyMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.ProductionMediaSource
import nl.garnolin.mcdpg.amalia.core.mediasource.types.UrlMediaSource
import nl.garnolin.mcdpg.amalia.core.tracking.sentry.SentryContext
import nl.garnolin.mcdpg.amalia.playerusecase.EmbedUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.OverlayUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.PlayerUsecase
import nl.garnolin.mcdpg.amalia.playerusecase.ZiggoUsecase

/**
 * A factory responsible for creating instances of classes that inherit from [MediaSource].
 * It delegates the creation and JSON parsing to a private method for each media type.
 */
object MediaSourceFactory {

    /**
     * The main entry point for creating a [MediaSource] from a HashMap.
     * It inspects the "type" key and delegates to the appropriate private creation method.
     */
    fun fromHashMap(map: HashMap<String, Any?>): MediaSource {
        SentryContext.addOthers("MediaSourceFactory", map) // Log incoming map for debugging.
        // When the map has no "type" entry the fallback "url" applies, so a map holding only a
        // contentUri is built as a UrlMediaSource.
        val type = map.getOrDefaultCompat("type", "url")

        // Type strings match exactly and are case-sensitive; for example "URL" falls to the else
        // branch and throws.
        return when (type) {
            "podcast" -> createMcPodcastMediaSource(map)
            "ad" -> createAdMediaSource(map)
            "mc" -> createMcMediaSource(map)
            "url" -> createUrlMediaSource(map)
            "omny" -> createOmnyMediaSource(map)
            "production" -> createProductionMediaSource(map)
            else -> throw IllegalArgumentException("Invalid or 'UNDEFINED' type for MediaSource")
        }
    }

    // region Usecase creation

    @Suppress("NestedBlockDepth")
    private fun createUsecase(map: HashMap<*, *>): PlayerUsecase {
        // The unchecked cast lets the String-keyed helper read the nested map, whose "type" picks
        // the usecase class and falls back to "embed". The whole map, type key included, goes
        // through JSON so Gson fills the matching fields of the chosen class.
        return when ((map as HashMap<String, Any?>).getOrDefaultCompat("type", "embed")) {
            "overlay" -> AmaliaGson.gson.fromJson(AmaliaGson.gson.toJson(map), OverlayUsecase::class.java)
            "embed" -> AmaliaGson.gson.fromJson(AmaliaGson.gson.toJson(map), EmbedUsecase::class.java)
            "ziggo" -> AmaliaGson.gson.fromJson(AmaliaGson.gson.toJson(map), ZiggoUsecase::class.java)
            else -> throw IllegalArgumentException("Invalid or 'UNDEFINED' type for Theme")
        }
    }

    // endregion

    // region Creation Methods

    private fun createUrlMediaSource(map: HashMap<String, Any?>): UrlMediaSource {
        val instance = UrlMediaSource()
        extractBaseProperties(map, instance)
        instance.apply {
            thumbnail = map.getOrDefaultCompat("thumbnailUrl", "")
            contentUri = map.getOrDefaultCompat("contentUri", "")
            // The default is boxed as Number so the map may hold any numeric type. toLong
            // truncates, so 1500.9 becomes 1500, and a missing duration yields -1.
            duration = map.getOrDefaultCompat("duration", -1L as Number).toLong()
            isLive = map.getOrDefaultCompat("isLive", false)
            (map.getOrDefaultCompat("thumbnailImage", null) as? HashMap<*, *>)?.let {
                // Runs only when thumbnailImage holds a map; a missing or non-map value leaves the
                // property as UrlMediaSource initialises it.
                thumbnailImage = AmaliaGson.gson.fromJson(AmaliaGson.gson.toJson(it), Image::class.java)
            }
        }
        return instance
    }

    private fun createMcPodcastMediaSource(map: HashMap<String, Any?>): MyChannelsPodcastMediaSource {
        // The podcast id is a constructor argument and becomes an empty string when absent.
        val instance = MyChannelsPodcastMediaSource(
            map.getOrDefaultCompat("id", ""),
        )
        extractBaseProperties(map, instance)
        return instance
    }

    private fun createMcMediaSource(map: HashMap<String, Any?>): MyChannelsMediaSource {
        val instance = MyChannelsMediaSource()
        extractBaseProperties(map, instance)
        instance.apply {
            mcId = map.getOrDefaultCompat("mcId", "")
            // embedType falls back to "video" when the map does not set it.
            embedType = map.getOrDefaultCompat("embedType", "video")
            (map.getOrDefaultCompat("user", null) as? HashMap<*, *>)?.let {
                user = AmaliaGson.gson.fromJson(AmaliaGson.gson.toJson(it), User::class.java)
            }
        }
        return instance
    }

    private fun createProductionMediaSource(map: HashMap<String, Any?>): ProductionMediaSource {
        val instance = ProductionMediaSource()
        extractBaseProperties(map, instance)

        (map.getOrDefaultCompat("productionInfo", null) as? HashMap<*, *>)?.let {
            // productionInfo and user are each assigned only when their entry is a map; otherwise
            // the instance keeps its own initial values.
            instance.productionInfo = AmaliaGson.gson.fromJson(AmaliaGson.gson.toJson(it), ProductionInfo::class.java)
        }

        (map.getOrDefaultCompat("user", null) as? HashMap<*, *>)?.let {
            instance.user = AmaliaGson.gson.fromJson(AmaliaGson.gson.toJson(it), User::class.java)
        }

        return instance
    }

    private fun createOmnyMediaSource(map: HashMap<String, Any?>): OmnyMediaSource {
        // clipId and organizationId go into the constructor, and each defaults to an empty string.
        val instance = OmnyMediaSource(
            map.getOrDefaultCompat("clipId", ""),
            map.getOrDefaultCompat("organizationId", ""),
        )
        extractBaseProperties(map, instance)
        return instance
    }

    private fun createAdMediaSource(map: HashMap<String, Any?>): AdMediaSource {
        val instance = AdMediaSource()
        extractBaseProperties(map, instance)
        instance.apply {
            (map.getOrDefaultCompat("adTag", null) as? HashMap<*, *>)?.let {
                // An adTag entry that is not a map is ignored, and the AdMediaSource keeps its own
                // adTag value.
                adTag = AmaliaGson.gson.fromJson(AmaliaGson.gson.toJson(it), Ad.RnAdTag::class.java)
            }
        }
        return instance
    }

    // endregion

    // region Helper Methods

    /**
     * Extracts common properties like playbackOptions and usecase and applies them to the media source instance.
     */
    private fun extractBaseProperties(map: HashMap<String, Any?>, mediaSource: MediaSource) {
        // Every creation method calls this right after construction. playbackOptions and usecase
        // are applied only when they are present as maps.
        mediaSource.apply {
            (map.getOrDefaultCompat("playbackOptions", null) as? HashMap<*, *>)?.let {
                playbackOptions = AmaliaGson.gson.fromJson(AmaliaGson.gson.toJson(it), PlaybackOptions::class.java)
            }
            (map.getOrDefaultCompat("usecase", null) as? HashMap<*, *>)?.let {
                // createUsecase throws for an unknown usecase type, which aborts the whole
                // fromHashMap call.
                usecase = createUsecase(it)
            }
        }
    }

    // endregion
}

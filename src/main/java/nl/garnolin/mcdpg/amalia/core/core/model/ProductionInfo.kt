/*
 * Holds one production's playback metadata in a serializable data class. Every constructor
 * parameter has a default, so an instance can be built empty and filled in field by field. key()
 * uses id as its identity, and the two computed flags compare string fields against companion
 * constants. toMap() flattens the fields into a string-keyed map and converts nested objects
 * through their own toMap().
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ProductionInfo(
  var type: String = "",
  var id: String = "",
  var adsEnabled: Boolean = false,
  var title: String = "",
  var description: String = "",
  var streams: List<Stream> = mutableListOf(),
  var image: Image? = null,
  var options: PlaybackOptions = PlaybackOptions(),
  var playerSkin: String? = null,
  var live: Boolean = false,
  var durationMs: Long = 0,
  var authLevel: String = "free",
  var status: String = "published",
  var publicationTimestampMs: Long = 0,
  var origin: String = "",
  var clickout: Clickout? = null,
  var genre: ProductionInfoMeta? = null,
  var organisation: ProductionInfoMeta? = null,
  var channel: ProductionInfoMeta? = null,
  var show: ProductionInfoMeta? = null,
  var autoPromo: Boolean? = null
) : IEntity, Serializable, Emittable {

  /**
   * True only when origin equals ORIGIN_ZIGGO exactly, so an instance left with its default origin
   * reports false.
   */
  val isZiggoContent: Boolean
    get() = origin == ORIGIN_ZIGGO
  val isZiggoPlayerSkin: Boolean
    get() = playerSkin == PLAYER_SKIN_ZIGGO

  /**
   * The key is exactly id, so two productions with the same id share one key.
   */
  override fun key(): String {
    return id
  }

  /**
   * Nullable nested objects become null entries through the safe calls, streams goes in as the
   * list itself without conversion, and autoPromo has no entry.
   */
  override fun toMap(): HashMap<String, Any?> {
    return hashMapOf(
      "type" to this.type,
      "id" to this.id,
      "adsEnabled" to this.adsEnabled,
      "title" to this.title,
      "description" to this.description,
      "streams" to this.streams,
      "image" to this.image?.toMap(),
      "options" to this.options.toMap(),
      "playerSkin" to this.playerSkin,
      "live" to this.live,
      "durationMs" to this.durationMs,
      "authLevel" to this.authLevel,
      "status" to this.status,
      "publicationTimestampMs" to this.publicationTimestampMs,
      "origin" to this.origin,
      "clickout" to this.clickout?.toMap(),
      "genre" to this.genre?.toMap(),
      "organisation" to this.organisation?.toMap(),
      "channel" to this.channel?.toMap(),
      "show" to this.show?.toMap()
    )
  }

  /**
   * These constants are the exact values the two computed flags above compare against.
   */
  companion object {
    const val ORIGIN_ZIGGO = "origin_ziggo"

    const val PLAYER_SKIN_ZIGGO = "ziggo"
  }
}

/*
 * A serializable, kept set of playback flags with a brand, exposed three ways: toString, a map
 * keyed by property names, and a compact string code.
 */
package nl.garnolin.mcdpg.amalia.model

import androidx.annotation.Keep

import hm.q_2

import im.n0_2

import java.io.Serializable

import nl.garnolin.mcdpg.amalia.core.core.model.Emittable

@Keep
class PlaybackOptions : Serializable, Emittable {
  /*  Stores the playback settings of a video, such as whether it should autoplay etc.
*/

  var autoPlay: Boolean? = null
  var autoMute: Boolean? = null
  var singlePlay: Boolean? = null
  var sticky: Boolean? = null
  var pip: Boolean? = null
  var brand: String = "default"
  /**
   * This defaults to true while the other flags default to null; toString leaves it out.
   */
  var persistentPosition: Boolean? = true

  override fun toString(): String = "PlaybackOptions(autoplay=$autoPlay, automute=$autoMute, singleplay=$singlePlay, sticky=$sticky, pip=$pip, brand='$brand')"

  override fun toMap(): HashMap<String, Any?> = n0_2.j(
      q_2.a("autoPlay", autoPlay),
      q_2.a("autoMute", autoMute),
      q_2.a("singlePlay", singlePlay),
      q_2.a("sticky", sticky),
      q_2.a("pip", pip),
      q_2.a("brand", brand),
      q_2.a("persistentPosition", persistentPosition)
  )

  /**
   * Flags are encoded in the order autoPlay, autoMute, singlePlay, pip, sticky (pip comes before
   * sticky, unlike toString), with null as U, then '_' and the brand. For example, autoPlay=true
   * and autoMute=false with the rest null gives "TFUUU_default".
   */
  fun toTufTuf(): String = (when (this.autoPlay) {
    true -> "T"
    false -> "F"
    else -> "U"
  }) + (when (this.autoMute) {
    true -> "T"
    false -> "F"
    else -> "U"
  }) + (when (this.singlePlay) {
    true -> "T"
    false -> "F"
    else -> "U"
  }) + (when (this.pip) {
    true -> "T"
    false -> "F"
    else -> "U"
  }) + (when (this.sticky) {
    true -> "T"
    false -> "F"
    else -> "U"
  }) + '_' + this.brand
}

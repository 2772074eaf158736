/*
 * Holds the id, title and ads flag of one related entity, such as a genre or channel, and exposes
 * them as three map keys.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class ProductionInfoMeta : Serializable, Emittable {
  var id: Long = 0
  var title: String? = null
  var adsForbidden: Boolean? = null

  override fun toMap(): HashMap<String, Any?> {
    return hashMapOf(
      "id" to this.id,
      "title" to this.title,
      "adsForbidden" to this.adsForbidden
    )
  }
}

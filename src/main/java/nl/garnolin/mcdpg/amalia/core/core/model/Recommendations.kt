/*
 * Groups recommended productions under one recommendation id and serializes each video through its
 * own toMap().
 */
package nl.garnolin.mcdpg.amalia.core.core.model

import java.io.Serializable

class Recommendations : Emittable, Serializable {
  var videos: List<ProductionInfo> = mutableListOf()
  var recommendationId: String = ""

  /**
   * Joins the ids of the first count videos with colons, so ids a,b,c,d,e give a:b:c:d. A shorter
   * list yields all its ids, and a negative count makes take throw.
   */
  fun createHash(count: Int = 4): String {
    return videos.take(count).joinToString(":") { it.id }
  }

  override fun toMap(): HashMap<String, Any?> {
    return hashMapOf(
      "recommendationId" to this.recommendationId,
      "videos" to this.videos.map { it.toMap() }
    )
  }

  override fun toString(): String {
    return toMap().toString()
  }
}

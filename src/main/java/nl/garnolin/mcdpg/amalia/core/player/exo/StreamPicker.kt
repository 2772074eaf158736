package nl.garnolin.mcdpg.amalia.core.player.exo

import nl.garnolin.mcdpg.amalia.core.core.model.Stream

/**
 * A simple class to select the most appropriate [Stream] from a collection of streams
 * @param streams collection of Streams to select from
 */
@Suppress("unused")
public class StreamPicker(public val streams: List<Stream>) {

  /**
   * Picks the appropriate Stream based on its type and quality
   * @return [Stream] instance, or null if [streams] is empty
   */
  public fun pick(): Stream? {
    // Required because streams.last() below throws on an empty list.
    if (streams.isEmpty()) return null

    // prefer an adaptive stream, else one with automatic quality
    return streams.firstInOrderOfPreferenceOrNull(
      { it.type == "adaptive" },
      { it.quality == "auto" }
    )
    // if none was found fall back to the progressive streams in order of preferred quality
      ?: streams.filter { it.type == "progressive" }
        .firstInOrderOfPreferenceOrNull(
          { it.quality == "720p" },
          { it.quality == "540p" },
          { it.quality == "480p" },
          { it.quality == "360p" },
          { it.quality == "1080p" }
        )
      // if none still was found fallback to any stream
      ?: streams.last()
  }

  /**
   * Finds the first [T] from an [Iterable] based on an ordered collection of predicates.
   * The first [T] (in predicate order, then item order) returning true is returned
   * @param predicates sequential set of predicates to check against the [Iterable]
   * @return the first [T] in [Iterable] matching one of the [predicates], null if none
   */
  private fun <T> Iterable<T>.firstInOrderOfPreferenceOrNull(vararg predicates: (T) -> Boolean): T? {
    // Each predicate scans the whole list before the next is tried, so [auto progressive,
    // adaptive] yields the adaptive stream even though it comes later.
    for (predicate in predicates) {
      val next = this.find(predicate)
      if (next != null) return next
    }
    return null
  }
}

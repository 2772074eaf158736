package app.versioning

object VersionComparator {

  /**
   * Parses the major, minor and patch parts of [version], ignoring anything after the first '-'.
   * Missing parts default to 0.
   */
  fun parseVersion(version: String): KotlinVersion {
    // "4.6.0-beta" yields 4.6.0 and "5" yields 5.0.0; a non-numeric part makes toInt throw.
    val semanticVersion = version
      .substringBefore('-')
      .split(".")
      .map { it.toInt() }
    val major = semanticVersion.getOrNull(0) ?: 0
    val minor = semanticVersion.getOrNull(1) ?: 0
    val patch = semanticVersion.getOrNull(2) ?: 0
    // KotlinVersion rejects any part outside 0..255.
    return KotlinVersion(major, minor, patch)
  }

  /**
   * Returns true when [version] is between [from] and [to], inclusive.
   */
  fun isInRange(version: String, from: String, to: String): Boolean {
    val actualVersion = parseVersion(version)
    val fromVersion = parseVersion(from)
    val toVersion = parseVersion(to)
    // Compares major, then minor, then patch.
    return actualVersion in fromVersion..toVersion
  }
}

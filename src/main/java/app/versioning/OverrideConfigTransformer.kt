/*
 * Picks a replacement configuration by matching the SDK version against ranges listed under
 * versionOverrides. The first entry whose inclusive from–to range contains the current version
 * wins, and its config map is returned; with no list, no match, no config key or any exception,
 * the input map comes back unchanged.
 */
package app.versioning

import ads.banner.react.Logger

class OverrideConfigTransformer(
  private val sdkVersionProvider: SdkVersionProvider = SdkVersionProvider,
  private val versionComparator: VersionComparator = VersionComparator,
) : ConfigTransformer<Map<String, Any?>> {

  override fun transform(config: Map<String, Any?>): Map<String, Any?> {
    return try {
      val versionOverrides = config.getOptional<List<Map<String, Any?>>>("versionOverrides")
      // Entries are checked in order, so with SDK 4.6.0 and ranges 4.0.0–4.6.0 then 4.6.0–5.0.0
      // the first wins; a missing versions, from or to key throws and ends the whole search.
      val override = versionOverrides?.firstNotNullOfOrNull { version ->
        val versions = version.getTyped<Map<String, String>>("versions")
        val versionFrom = versions.getTyped<String>("from")
        val versionTo = versions.getTyped<String>("to")
        if (versionComparator.isInRange(sdkVersionProvider.getVersion(), versionFrom, versionTo)) {
          version
        } else {
          null
        }
      } ?: return config
      val overrideConfig = override.getOptional<Map<String, Any?>?>("config")
      overrideConfig ?: config
    } catch (e: Exception) {
      Logger.error("Failed to select override configuration: ${e.message}", e)
      config
    }
  }

  /**
   * Returns the value for [key] cast to [T], or null when the key is absent or the value can't be cast.
   */
  private inline fun <reified T> Map<String, Any?>.getOptional(key: String): T? {
    if (!containsKey(key)) return null
    return try {
      get(key) as T
    } catch (e: Exception) {
      Logger.warn("Wasn't able to get '$key': ${e.message}")
      null
    }
  }

  /**
   * A missing, null or wrongly typed value throws, keeping the cast failure as the cause.
   */
  private inline fun <reified T : Any> Map<String, *>.getTyped(key: String): T {
    return try {
      get(key) as T
    } catch (e: Exception) {
      val exceptionMessage = "Key: '$key' was not found in $this"
      Logger.warn(exceptionMessage)
      throw Exception(exceptionMessage, e)
    }
  }

  companion object
}

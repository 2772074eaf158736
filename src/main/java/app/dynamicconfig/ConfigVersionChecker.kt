/*
 * Decides whether the running app version is older than a required version read from the fallback
 * storage. isUpdateRequired fetches that value and passes it to isRequiredNewer, which compares
 * the dot-separated numeric parts from left to right. Any exception, including a part that is not
 * a number, is caught in isUpdateRequired and reported as no update required.
 */
package app.dynamicconfig

import app.dynamicconfig.storage.FallbackStorage

class ConfigVersionChecker(
    private val configFallbackStorage: FallbackStorage = FallbackStorage()
) {

    fun isUpdateRequired(currentVersion: String = "7.35.1"): Boolean {
        return try {
            val requiredVersion = configFallbackStorage.getRequiredVersion()
            isRequiredNewer(requiredVersion, currentVersion)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @Throws(NumberFormatException::class)
    fun isRequiredNewer(requiredVersion: String, currentVersion: String): Boolean {
        val normalizedRequiredVersion = requiredVersion.split('.')
        val normalizedCurrentVersion = currentVersion.split('.')
        val loopCount = normalizedRequiredVersion.size.coerceAtLeast(normalizedCurrentVersion.size)

        // Missing parts count as 0, so "7.35" against "7.35.0" returns false; "7.36" against
        // "7.35.1" returns true at index 1.
        for (index in 0..<loopCount) {
            val requiredVersionComponent = normalizedRequiredVersion.getOrNull(index)?.toInt() ?: 0
            val currentVersionComponent = normalizedCurrentVersion.getOrNull(index)?.toInt() ?: 0

            if (requiredVersionComponent > currentVersionComponent) {
                return true
            } else if (requiredVersionComponent < currentVersionComponent) {
                return false
            }
        }

        // Reached only when every part is equal, so equal versions need no update.
        return false
    }
}

package app.sdk

import app.consent.Consents

/**
 * Results arrive through onLoaded rather than as a return value.
 */
interface SettingsLoader {
    /**
     * Loads the consent settings for the given consents.
     *
     * @param onLoaded receives a mapping from a key to a set of values
     */
    fun load(
        consents: Consents,
        onLoaded: (Map<String, Set<String>>) -> Unit,
    )
}

package app.sdk

import consent.model.Consents2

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
        consents: Consents2,
        onLoaded: (Map<String, Set<String>>) -> Unit,
    )
}

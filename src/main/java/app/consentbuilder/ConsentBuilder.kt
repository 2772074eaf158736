package app.consentbuilder

import consent.model.ConsentKeys

/**
 * Reads consent options back from their stored form: each key's consentName with "true" or "false".
 */
class ConsentBuilder {
    /** Keys that aren't stored are left out, so nothing stored gives an empty map. */
    fun build(stored: Map<String, String>): Map<ConsentKeys, Boolean> =
        ConsentKeys.values().mapNotNull { key -> stored[key.consentName]?.let { key to it.toBoolean() } }.toMap()

    companion object {
        val instance = ConsentBuilder()
    }
}

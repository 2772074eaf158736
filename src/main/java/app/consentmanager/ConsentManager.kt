/*
 * Holds the user's consent choices in memory and in a private SharedPreferences file, loading them
 * once at construction. hasConsent is true whenever any option is present. saveConsent replaces
 * the in-memory map and writes each option as a string.
 */
package app.consentmanager

import android.content.Context
import android.content.SharedPreferences
import app.consentbuilder.ConsentBuilder
import consent.model.ConsentKeys
import app.sdk.Logger

class ConsentManager(
    appContext: Context,
    private val sharedPreferences: SharedPreferences = appContext.getSharedPreferences(
        STORAGE_NAME,
        Context.MODE_PRIVATE
    ),
    consentBuilder: ConsentBuilder = ConsentBuilder.instance,
    private val logger: Logger = Logger.instance,
) {
    /**
     * Every stored value is converted with toString before ConsentBuilder builds the option map
     * from it.
     */
    private var consentOptions: Map<ConsentKeys, Boolean> = consentBuilder.build(sharedPreferences.all.mapValues {
        it.value.toString()
    })

    fun hasConsent(): Boolean = consentOptions.isNotEmpty()

    fun getConsentOptions(): Map<ConsentKeys, Boolean> = consentOptions
    fun saveConsent(consentOptions: Map<ConsentKeys, Boolean>) {
        this.consentOptions = consentOptions

        // Nothing is removed, so keys absent from the new map keep their old stored values; apply
        // writes to disk asynchronously.
        with(sharedPreferences.edit()) {
            consentOptions.forEach {
                putString(it.key.consentName, it.value.toString())
            }
            apply()
        }

        logger.debug("Consent stored in shared preferences")
    }

    companion object {
        private const val STORAGE_NAME = "consent_storage"
    }
}

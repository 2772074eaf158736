/*
 * Persists whether consent was given as one boolean in the SharedPreferences passed in.
 */
package app.consent

import android.content.SharedPreferences

open class ConsentStore(open val sharedPreferences: SharedPreferences) {

    open fun setConsentGiven(consentGiven: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(PREF_CONSENT_GIVEN_KEY, consentGiven)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        editor.apply()
    }

    /**
     * Returns false until setConsentGiven has been called at least once.
     */
    open fun hasConsentGiven(): Boolean = sharedPreferences.getBoolean(PREF_CONSENT_GIVEN_KEY, false)

    companion object {

        private const val PREF_CONSENT_GIVEN_KEY = "CRTO_ConsentGiven"
    }
}

/*
 * Builds ConsentEvent log entries that record a MoPub consent value or a CCPA opt-out choice.
 */
package app.consent

import app.logging.ConsentEvent

object ConsentEvents {

    @JvmStatic
    fun createMoPubConsentEvent(value: String) = ConsentEvent(message = "MoPub consent set: $value")

    @JvmStatic
    fun createCcpaOptOutEvent(optedOut: Boolean) = ConsentEvent(message = "CCPA opt-out set: $optedOut")
}

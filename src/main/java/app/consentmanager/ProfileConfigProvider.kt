/*
 * Declares a source for the list of consent SDK configurations.
 */
package app.consentmanager

import consent.model.ConsentSdkSpec

interface ProfileConfigProvider {
    val configs: List<ConsentSdkSpec>
}

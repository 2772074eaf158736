/*
 * Holds the ad-tag consent purpose IDs and the Sentry settings.
 */
package nl.garnolin.mcdpg.amalia.model

import nl.garnolin.mcdpg.amalia.core.core.model.SentryConfig

class AmaliaConfig {
    var adTagRequiredPurposes = arrayListOf("1", "2", "3", "4", "7", "9", "10")

    var sentry: SentryConfig = SentryConfig()
}

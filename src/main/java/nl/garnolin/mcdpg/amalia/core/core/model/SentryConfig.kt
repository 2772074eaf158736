/*
 * Holds Sentry settings, each defaulting to false or zero when omitted.
 */
package nl.garnolin.mcdpg.amalia.core.core.model

data class SentryConfig(
    val enabled: Boolean = false,
    val sampleRate: Double = 0.0,
    val breadcrumbsEnabledAndroid: Boolean = false
)

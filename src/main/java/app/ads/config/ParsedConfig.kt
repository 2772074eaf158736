package app.ads.config

/**
 * The properties of an ad view as read by ConfigParser: the static ad config, the consents, the IAB
 * consent string and the flattened client targeting.
 */
data class ParsedConfig(
    val adConfig: Map<String, Any>,
    val consents: Map<String, Boolean>,
    val consentsString: String,
    val clientTargeting: Map<String, String>,
)

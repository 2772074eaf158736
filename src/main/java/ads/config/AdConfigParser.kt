/*
 * Contract for building a Plista configuration from some input and a consent string.
 */
package ads.config

import ads.model.AdConfig

interface AdConfigParser<Input> {
    fun create(input: Input, iabConsentString: String): AdConfig.PlistaConfig
}

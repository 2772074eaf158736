/*
 * Contract for turning some input into an AdConfig.OutbrainConfig.
 */
package adconfig

import ads.model.AdConfig

interface ConfigMapper<Input> {
    fun map(input: Input): AdConfig.OutbrainConfig

}

package app.adconfig2

import ads.model.AdConfig

/**
 * Turns one raw config format, given by Input, into a MelsadexConfig.
 */
interface AdConfigMapper <Input> {
    fun map(input: Input): AdConfig.MelsadexConfig
}

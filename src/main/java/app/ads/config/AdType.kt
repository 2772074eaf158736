package app.ads.config

/**
 * Ad Unit Types.
 *
 * @property banner Banner Ads.
 * @property native Native Ads.
 * @property video Video Ads.
 */
public data class AdType constructor(
    public val banner: Boolean = true,
    public val native: Boolean = false,
    public val video: Boolean = false
) {
    /**
     * Empty companion, present so extensions can target AdType.Companion.
     */
    public companion object
}

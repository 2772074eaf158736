package app.ads.config

import ads.banner.react.Size2

/**
 * Criteo Configuration.
 *
 * @property placementIdAndroid Criteo Android placement id.
 * @property sizes Criteo adSizes.
 */
public data class CriteoBrareRo @JvmOverloads constructor(
    public val placementIdAndroid: String? = DEFAULT_PLACEMENT_ID,
    public val sizes: List<Size2> = DEFAULT_SIZES
) {
    public companion object {
        /**
         * A null default means no Android placement id is configured.
         */
        public val DEFAULT_PLACEMENT_ID: String? = null

        /**
         * Passing sizes replaces this single-entry list entirely rather than adding to it.
         */
        public val DEFAULT_SIZES: List<Size2> = listOf(Size2(300, 250))
    }
}

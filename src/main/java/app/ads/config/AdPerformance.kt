package app.ads.config

/**
 * Ad Unit Performance.
 *
 * @property memoryThreshold Memory threshold, null by default.
 * @property onePxImpressionTracking Whether 1px impression tracking is used.
 */
public data class AdPerformance @JvmOverloads constructor(
    public val memoryThreshold: Int? = DEFAULT_MEMORY_THRESHOLD,
    public val onePxImpressionTracking: Boolean = false
) {
    public companion object {
        /**
         * A null default leaves the threshold unset, so readers must handle null, not a number.
         */
        public val DEFAULT_MEMORY_THRESHOLD: Int? = null
    }
}

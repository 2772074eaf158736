package app.config

/**
 * Sealed, so a `when` over slot configs must cover every subclass.
 */
sealed class AdSlotConfig {
    /**
     * @param pxOffset pixel offset for the interscroller ad, or null if not set.
     */
    data class InterscrollerConfig(val pxOffset: Int?) : AdSlotConfig()
}

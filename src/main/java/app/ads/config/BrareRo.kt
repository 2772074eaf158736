package app.ads.config

/**
 * Header Bidding Configuration.
 *
 * @property criteo Criteo-specific configuration regarding header bidding.
 */
public data class BrareRo @JvmOverloads constructor(val criteo: CriteoBrareRo? = DEFAULT_CRITEO) {
    public companion object {
        /**
         * Header bidding carries no Criteo configuration unless one is passed.
         */
        public val DEFAULT_CRITEO: CriteoBrareRo? = null
    }
}

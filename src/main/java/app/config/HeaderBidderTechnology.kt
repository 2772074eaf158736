package app.config

/**
 * Supported header bidder technologies.
 */
internal sealed class HeaderBidderTechnology {
    /**
     * The only variant; adding one makes the `when` in DfpInitialisationConfig.toBidderConfigs
     * non-exhaustive until handled.
     */
    object Criteo2 : HeaderBidderTechnology()
}

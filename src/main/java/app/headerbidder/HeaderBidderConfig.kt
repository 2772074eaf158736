package app.headerbidder

/** The header bidders of Privivan ads are those of DFP ads. */
typealias HeaderBidderConfig = bidding.BidderConfig

typealias Criteo2Config = bidding.CriteoBidderConfig

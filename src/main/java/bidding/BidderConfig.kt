package bidding

import enhancer.RequestEnhancer

/**
 * A header bidder that DFP and Privivan requests ask for a bid before they load.
 */
interface BidderConfig : RequestEnhancer

/*
 * Callback pair reporting either a received, possibly null, bid or failure.
 */
package app.criteo

import com.criteo.publisher.model.t_2

internal interface BidListener {
  fun onBidReceived(bid: t_2?)
  fun onBidFailed()
}

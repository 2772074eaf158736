// Stand-in for the Criteo publisher SDK's bid callback (the SDK is not served here); a null bid is no bid.
package com.criteo.publisher;

public interface BidResponseListener {
    void onResponse(Bid bid);
}

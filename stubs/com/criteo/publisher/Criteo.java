// Stand-in for the Criteo publisher SDK (the SDK is not served here, and Criteo's bidding service is not
// rebuilt): it keeps the warmed-up ad units, answers every bid request with no bid, and adds a bid's
// price to a key-value map.
package com.criteo.publisher;

import android.app.Application;
import com.criteo.publisher.model.AdUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Criteo {
    private final String publisherId;
    private final List<AdUnit> adUnits;

    private Criteo(String publisherId, List<AdUnit> adUnits) {
        this.publisherId = publisherId;
        this.adUnits = adUnits;
    }

    public String getPublisherId() { return publisherId; }
    public List<AdUnit> getAdUnits() { return adUnits; }

    public void loadBid(AdUnit adUnit, BidResponseListener listener) {
        listener.onResponse(null);
    }

    @SuppressWarnings("unchecked")
    public void enrichAdObjectWithBid(Object adObject, Bid bid) {
        if (bid != null && adObject instanceof Map) {
            ((Map<String, String>) adObject).put("crt_cpm", String.valueOf(bid.getPrice()));
        }
    }

    public static final class Builder {
        private final String publisherId;
        private List<AdUnit> adUnits = new ArrayList<>();

        public Builder(Application application, String publisherId) {
            this.publisherId = publisherId;
        }

        public Builder adUnits(List<? extends AdUnit> adUnits) {
            this.adUnits = new ArrayList<>(adUnits);
            return this;
        }

        public Criteo init() {
            return new Criteo(publisherId, adUnits);
        }
    }
}

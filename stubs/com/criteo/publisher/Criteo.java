// Stand-in for the Criteo publisher SDK (the SDK is not served here, and Criteo's bidding service is not
// rebuilt): it keeps the ad units it was set up with, answers a bid request for one of them (its id and
// size) with a bid at the lowest price, 0.01, and any other with no bid, and adds a bid's keys to a
// key-value map: its price and size.
package com.criteo.publisher;

import android.app.Application;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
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
        AdSize size = ((BannerAdUnit) adUnit).getSize();
        for (AdUnit configured : adUnits) {
            AdSize configuredSize = ((BannerAdUnit) configured).getSize();
            if (configured.getAdUnitId().equals(adUnit.getAdUnitId()) && configuredSize.getWidth() == size.getWidth()
                    && configuredSize.getHeight() == size.getHeight()) {
                listener.onResponse(new Bid(0.01, size.getWidth() + "x" + size.getHeight()));
                return;
            }
        }
        listener.onResponse(null);
    }

    @SuppressWarnings("unchecked")
    public void enrichAdObjectWithBid(Object adObject, Bid bid) {
        if (bid != null && adObject instanceof Map) {
            ((Map<String, String>) adObject).put("crt_cpm", String.valueOf(bid.getPrice()));
            ((Map<String, String>) adObject).put("crt_size", bid.getSize());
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

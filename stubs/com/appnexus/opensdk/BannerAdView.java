// Stand-in for the AppNexus (Xandr) SDK's banner view (the SDK is not served here, and Xandr's ad server
// is not rebuilt). loadAd answers on the main thread as the server would for the placement: without a
// member id and inventory code the request is invalid; with banner demand and a size, a blank banner of
// the first size is served; with native demand, a blank native ad titled with the inventory code;
// otherwise there is no fill.
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BannerAdView extends AdView {
    private int memberId;
    private String inventoryCode;
    private ANClickThroughAction clickThroughAction = ANClickThroughAction.OPEN_SDK_BROWSER;
    private int autoRefreshInterval;
    private boolean bannerDemand = true;
    private boolean nativeDemand;
    private int rendererId;
    private boolean videoDemand;
    private List<AdSize> adSizes = new ArrayList<>();
    private int creativeWidth;
    private int creativeHeight;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setInventoryCodeAndMemberID(int memberId, String inventoryCode) {
        this.memberId = memberId;
        this.inventoryCode = inventoryCode;
    }

    public void setClickThroughAction(ANClickThroughAction action) { clickThroughAction = action; }
    public ANClickThroughAction getClickThroughAction() { return clickThroughAction; }
    public void setAutoRefreshInterval(int interval) { autoRefreshInterval = interval; }
    public void setAllowBannerDemand(boolean allow) { bannerDemand = allow; }
    public void setAllowNativeDemand(boolean allow) { nativeDemand = allow; }

    public void setAllowNativeDemand(boolean allow, int rendererId) {
        nativeDemand = allow;
        this.rendererId = rendererId;
    }

    public void setAllowVideoDemand(boolean allow) { videoDemand = allow; }
    public void setAdSizes(List<AdSize> sizes) { adSizes = new ArrayList<>(sizes); }
    public int getCreativeWidth() { return creativeWidth; }
    public int getCreativeHeight() { return creativeHeight; }

    @Override
    public boolean loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener == null) return;
            if (memberId <= 0 || inventoryCode == null || inventoryCode.isEmpty()) {
                listener.onAdRequestFailed(this, new ResultCode(ResultCode.INVALID_REQUEST));
            } else if (bannerDemand && !adSizes.isEmpty()) {
                creativeWidth = adSizes.get(0).width();
                creativeHeight = adSizes.get(0).height();
                adResponseInfo = new ANAdResponseInfo(inventoryCode + "-" + creativeWidth + "x" + creativeHeight);
                listener.onAdLoaded(this);
            } else if (nativeDemand) {
                listener.onAdLoaded(blankNativeAd(new ANAdResponseInfo(inventoryCode + "-native")));
            } else {
                listener.onAdRequestFailed(this, new ResultCode(ResultCode.UNABLE_TO_FILL));
            }
        });
        return true;
    }

    private NativeAdResponse blankNativeAd(ANAdResponseInfo info) {
        return new NativeAdResponse() {
            public String getTitle() { return inventoryCode; }
            public String getDescription() { return null; }
            public String getImageUrl() { return null; }
            public String getIconUrl() { return null; }
            public String getSponsoredBy() { return null; }
            public String getCallToAction() { return null; }
            public Map<String, Object> getNativeElements() { return Collections.emptyMap(); }
            public ANAdResponseInfo getAdResponseInfo() { return info; }
        };
    }
}

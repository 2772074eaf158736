// Stand-in for the AppNexus (Xandr) SDK's native ad (the SDK is not served here): its texts, images and
// extra elements.
package com.appnexus.opensdk;

import java.util.Map;

public interface NativeAdResponse {
    String getTitle();
    String getDescription();
    String getImageUrl();
    String getIconUrl();
    String getSponsoredBy();
    String getCallToAction();
    Map<String, Object> getNativeElements();
    ANAdResponseInfo getAdResponseInfo();
}

// Stand-in for the AppNexus (Xandr) SDK's listener of a registered native ad (the SDK is not served here).
package com.appnexus.opensdk;

public interface NativeAdEventListener {
    void onAdWasClicked();
    void onAdWasClicked(String clickUrl, String fallbackURL);
    void onAdWillLeaveApplication();
    void onAdImpression();
    void onAdAboutToExpire();
    void onAdExpired();
}

// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served here): the callbacks of
// an ad view, each a no-op until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdClicked() {}

    public void onAdImpression() {}

    public void onAdOpened() {}

    public void onAdClosed() {}
}

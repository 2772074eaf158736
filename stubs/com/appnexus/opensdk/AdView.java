// Stand-in for the AppNexus (Xandr) SDK's base ad view (the SDK is not served here, and Xandr's ad
// server is not rebuilt).
package com.appnexus.opensdk;

import android.content.Context;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AdView extends FrameLayout {
    AdListener adListener;
    ANAdResponseInfo adResponseInfo;
    final Map<String, List<String>> customKeywords = new LinkedHashMap<>();

    protected AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) { adListener = listener; }
    public AdListener getAdListener() { return adListener; }
    public ANAdResponseInfo getAdResponseInfo() { return adResponseInfo; }

    public void addCustomKeywords(String key, String value) {
        customKeywords.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public Map<String, List<String>> getCustomKeywords() { return customKeywords; }

    public abstract boolean loadAd();

    public void destroy() { adListener = null; }

    public void activityOnPause() {}

    public void activityOnResume() {}
}

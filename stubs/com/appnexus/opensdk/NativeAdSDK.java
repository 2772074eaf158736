// Stand-in for the AppNexus (Xandr) SDK's native ad tracking (the SDK is not served here): registering a
// view makes a click on it a click on the ad, and reports the impression.
package com.appnexus.opensdk;

import android.view.View;
import java.util.List;

public final class NativeAdSDK {
    private NativeAdSDK() {}

    public static void registerTracking(NativeAdResponse response, View container, List<View> clickables, NativeAdEventListener listener) {
        for (View view : clickables) {
            view.setOnClickListener(v -> listener.onAdWasClicked());
        }
        listener.onAdImpression();
    }

    public static void unRegisterTracking(View container) {
        if (container != null) container.setOnClickListener(null);
    }
}

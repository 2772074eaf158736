// Stand-in for the Outbrain SDK's entry point (the SDK is not served here, and Outbrain's
// recommendation service is not rebuilt). A request is answered on the main thread with no
// recommendations.
package com.outbrain.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.Entities.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Viewability.OBTextView;
import java.util.Collections;

public final class Outbrain {
    private static String partnerKey;
    private static boolean testMode;
    private static boolean debugMode;

    private Outbrain() {}

    public static void register(Context context, String key) {
        partnerKey = key;
    }

    public static boolean isInitialized() {
        return partnerKey != null;
    }

    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (partnerKey == null) {
                listener.onOutbrainRecommendationsFailure(new IllegalStateException("Outbrain is not registered"));
            } else {
                listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse(Collections.emptyList()));
            }
        });
    }

    public static String getOutbrainAboutURL() {
        return "https://www.outbrain.com/what-is/";
    }

    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.url;
    }

    public static void registerOBTextView(OBTextView textView, OBRequest request) {
        textView.setTag(request.getWidgetId());
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }
}

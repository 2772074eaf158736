// Stand-in for the Outbrain SDK's entry point (the SDK is not served here, and Outbrain's
// recommendation service is not rebuilt). A request is answered on the main thread: once the SDK is
// registered, a request for a widget id and a web page's URL gets two recommendations of that page's
// site, each its own link of the page, and any other a failure.
package com.outbrain.OBSDK;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.Entities.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Viewability.OBTextView;
import java.util.ArrayList;
import java.util.List;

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
            String site = request.getUrl() == null ? null : Uri.parse(request.getUrl()).getHost();
            if (partnerKey == null) {
                listener.onOutbrainRecommendationsFailure(new IllegalStateException("Outbrain is not registered"));
            } else if (site == null || request.getWidgetId() == null || request.getWidgetId().isEmpty()) {
                listener.onOutbrainRecommendationsFailure(new IllegalArgumentException("No widget "
                        + request.getWidgetId() + " for " + request.getUrl()));
            } else {
                List<OBRecommendation> recommendations = new ArrayList<>();
                for (int i = 1; i <= 2; i++) {
                    recommendations.add(new OBRecommendation(request.getWidgetId() + " " + i, site, null,
                            request.getUrl() + "#" + request.getWidgetId() + "-" + i, false, null));
                }
                listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse(recommendations));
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

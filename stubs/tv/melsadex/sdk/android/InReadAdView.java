// Stand-in for the view of the Melsadex in-read video SDK (a vendor SDK that is not served here; the ad
// service is not rebuilt). s(settings) requests an ad for the placement that the view was set up with, on
// the settings' page; the listener is told on the main thread: a blank 16:9 video ad is loaded (its
// ratio) and displayed, or, without a placement or a page, that no slot was found (code 1). e() releases
// the view.
package tv.melsadex.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class InReadAdView extends FrameLayout {
    private int pid;
    private MelsadexListener listener;
    private AdSettings settings;

    public InReadAdView(Context context) {
        super(context);
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setListener(MelsadexListener listener) {
        this.listener = listener;
    }

    public AdSettings getSettings() {
        return settings;
    }

    /** Applies the settings and requests the ad. */
    public void s(AdSettings settings) {
        this.settings = settings;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (pid <= 0 || settings.pageUrl == null || settings.pageUrl.isEmpty()) {
                listener.f(new AdFailedReason(1, "No slot for placement " + pid + " on page '" + settings.pageUrl + "'"));
            } else {
                listener.h(16f / 9f);
                listener.e();
            }
        });
    }

    /** Releases the ad. */
    public void e() {
        listener = null;
        removeAllViews();
    }
}

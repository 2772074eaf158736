// Stand-in for the view of the Melsadex in-read video SDK (a vendor SDK that is not served here; the ad
// service is not rebuilt). s(settings) requests an ad for the placement; with no ad service to answer,
// the listener is told on the main thread that no ad was found (code 3). e() releases the view.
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
            if (listener != null) listener.f(new AdFailedReason(3, "No ad for placement " + pid));
        });
    }

    /** Releases the ad. */
    public void e() {
        listener = null;
        removeAllViews();
    }
}

// Stand-in for the listener of the Melsadex in-read video SDK (a vendor SDK that is not served here):
// the callbacks the app's MelsadexAdListener overrides, each a no-op by default. Their short names are
// the ones the app uses.
package tv.melsadex.sdk.android;

public abstract class MelsadexListener {
    /** The user returns to the app. */
    public void a() {}

    /** The ad's browser closed. */
    public void b() {}

    /** The ad's browser opened. */
    public void c() {}

    /** The user returns to the app. */
    public void d() {}

    /** The ad is displayed. */
    public void e() {}

    /** No ad could be loaded. */
    public void f(AdFailedReason reason) {}

    /** The ad leaves the app. */
    public void g() {}

    /** The ad's width to height ratio. */
    public void h(float ratio) {}

    /** A playback state, by code. */
    public void i(int code) {}

    /** Sound muted or unmuted. */
    public void j(boolean muted) {}

    /** An error while playing. */
    public void k(String message) {}

    /** Fullscreen closed. */
    public void l() {}

    /** Fullscreen opened. */
    public void m() {}

    /** The ratio changed. */
    public void n(float ratio) {}
}

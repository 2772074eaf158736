// Stand-in for the settings of the Melsadex in-read video SDK (a vendor SDK that is not served here;
// the ad service is not rebuilt). It keeps the settings the app's MelsadexAdConfig passes; the short
// builder method names are the ones the app calls.
package tv.melsadex.sdk.android;

public final class AdSettings {
    public final boolean debug;
    public final String pageUrl;
    public final boolean validationMode;
    public final boolean hideBrowserUrl;
    public final boolean lightEndScreen;
    public final int toolbarBackgroundColor;

    private AdSettings(Builder b) {
        debug = b.debug;
        pageUrl = b.pageUrl;
        validationMode = b.validationMode;
        hideBrowserUrl = b.hideBrowserUrl;
        lightEndScreen = b.lightEndScreen;
        toolbarBackgroundColor = b.toolbarBackgroundColor;
    }

    public static final class Builder {
        private boolean debug;
        private String pageUrl;
        private boolean validationMode;
        private boolean hideBrowserUrl;
        private boolean lightEndScreen;
        private int toolbarBackgroundColor;

        /** Enables debug output. */
        public Builder g() {
            debug = true;
            return this;
        }

        /** Sets the URL of the page the ad is shown on. */
        public Builder u(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        /** Enables validation mode. */
        public Builder h() {
            validationMode = true;
            return this;
        }

        /** Hides the URL in the ad's browser. */
        public Builder l() {
            hideBrowserUrl = true;
            return this;
        }

        /** Uses the light end screen. */
        public Builder w() {
            lightEndScreen = true;
            return this;
        }

        /** Sets the toolbar colour of the ad's browser. */
        public Builder v(int color) {
            toolbarBackgroundColor = color;
            return this;
        }

        public AdSettings build() {
            return new AdSettings(this);
        }
    }
}

// Stand-in for the AppNexus (Xandr) SDK's video player settings (the SDK is not served here).
package com.appnexus.opensdk;

public final class ANVideoPlayerSettings {
    private static final ANVideoPlayerSettings INSTANCE = new ANVideoPlayerSettings();

    private boolean topBar;
    private boolean adText;
    private String adTextValue;
    private boolean fullScreenControl;
    private boolean clickThroughControl;
    private String clickThroughText;
    private boolean volumeControl;

    public static ANVideoPlayerSettings getVideoPlayerSettings() { return INSTANCE; }

    public void shouldShowTopBar(boolean show) { topBar = show; }
    public void shouldShowAdText(boolean show) { adText = show; }
    public void setAdText(String text) { adTextValue = text; }
    public void shouldShowFullScreenControl(boolean show) { fullScreenControl = show; }
    public void shouldShowClickThroughControl(boolean show) { clickThroughControl = show; }
    public void setClickThroughText(String text) { clickThroughText = text; }
    public void shouldShowVolumeControl(boolean show) { volumeControl = show; }
    public String getAdText() { return adTextValue; }
    public String getClickThroughText() { return clickThroughText; }
}

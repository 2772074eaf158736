// Stand-in for the AppNexus (Xandr) SDK's global settings (the SDK is not served here).
package com.appnexus.opensdk;

public final class SDKSettings {
    private static boolean testMode;
    private static boolean preventWebViewScrolling;
    private static boolean countImpressionOn1pxRendering;

    private SDKSettings() {}

    public static void enableTestMode(boolean enabled) { testMode = enabled; }
    public static boolean isTestModeEnabled() { return testMode; }
    public static void setPreventWebViewScrolling(boolean prevent) { preventWebViewScrolling = prevent; }
    public static boolean getPreventWebViewScrolling() { return preventWebViewScrolling; }
    public static void setCountImpressionOn1pxRendering(boolean enabled) { countImpressionOn1pxRendering = enabled; }
    public static boolean getCountImpressionOn1pxRendering() { return countImpressionOn1pxRendering; }
}

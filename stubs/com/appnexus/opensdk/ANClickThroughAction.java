// Stand-in for the AppNexus (Xandr) SDK's click-through choice (the SDK is not served here).
package com.appnexus.opensdk;

public enum ANClickThroughAction {
    OPEN_DEVICE_BROWSER,
    RETURN_URL,
    OPEN_SDK_BROWSER
}

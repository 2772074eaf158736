// Stand-in for the AppNexus (Xandr) SDK's details of an answered request (the SDK is not served here).
package com.appnexus.opensdk;

public class ANAdResponseInfo {
    private final String creativeId;

    public ANAdResponseInfo(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() { return creativeId; }
}

// Stand-in for the disclosure of a paid Outbrain recommendation (the SDK is not served here).
package com.outbrain.OBSDK.Entities;

public class OBDisclosure {
    private final String clickUrl;
    private final String iconUrl;

    public OBDisclosure(String clickUrl, String iconUrl) {
        this.clickUrl = clickUrl;
        this.iconUrl = iconUrl;
    }

    public String getClickUrl() { return clickUrl; }
    public String getIconUrl() { return iconUrl; }
}

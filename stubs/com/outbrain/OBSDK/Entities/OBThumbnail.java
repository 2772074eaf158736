// Stand-in for the image of an Outbrain recommendation (the SDK is not served here).
package com.outbrain.OBSDK.Entities;

public class OBThumbnail {
    private final String url;

    public OBThumbnail(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}

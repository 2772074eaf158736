// Stand-in for Google Mobile Ads' AdSize (play-services-ads is not served here; Google's ad server
// is not rebuilt): the width and height in dp of an ad slot, with only the members the app calls.
package com.google.android.gms.ads;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

// Stand-in for the failure reason of the Melsadex in-read video SDK (a vendor SDK that is not served
// here): a code (a()) and a message (b()).
package tv.melsadex.sdk.android;

public final class AdFailedReason {
    private final int code;
    private final String message;

    public AdFailedReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}

// Stand-in for the AppNexus (Xandr) SDK's result of a failed request (the SDK is not served here).
package com.appnexus.opensdk;

public class ResultCode {
    public static final int INTERNAL_ERROR = 1;
    public static final int INVALID_REQUEST = 2;
    public static final int UNABLE_TO_FILL = 3;
    public static final int NETWORK_ERROR = 5;

    private final int code;

    public ResultCode(int code) {
        this.code = code;
    }

    public int getCode() { return code; }
}

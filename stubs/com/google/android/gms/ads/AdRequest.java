// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served here): the error codes of
// a failed request and the custom targeting a request carries.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<String, String> customTargeting;

    protected AdRequest(Map<String, String> customTargeting) {
        this.customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(customTargeting));
    }

    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }
}

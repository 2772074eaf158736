// Stand-in for Sourcepoint's user consent (see GDPRConsentLib.java): only the members the app reads.
package com.sourcepoint.gdpr_cmplibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDPRUserConsent {
    public List<String> acceptedVendors = new ArrayList<>();
    public List<String> acceptedCategories = new ArrayList<>();
    public String consentString = "";
    public Map<String, Object> TCData = new HashMap<>();
}

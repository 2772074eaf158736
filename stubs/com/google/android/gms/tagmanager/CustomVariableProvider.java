// Stand-in for Google Tag Manager's CustomVariableProvider (play-services-tagmanager, not served):
// the container asks classes of this type, by name, for a variable's value.
package com.google.android.gms.tagmanager;

import java.util.Map;

public interface CustomVariableProvider {
    String getValue(Map<String, Object> parameters);
}

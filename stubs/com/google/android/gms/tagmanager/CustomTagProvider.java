// Stand-in for Google Tag Manager's CustomTagProvider (play-services-tagmanager, not served):
// the container runs classes of this type, by name, when their tag fires.
package com.google.android.gms.tagmanager;

import java.util.Map;

public interface CustomTagProvider {
    void execute(Map<String, Object> parameters);
}

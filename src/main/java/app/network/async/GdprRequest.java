/*
 * Holds the fields of a consent request, with the int status converted through a_2.valueOf. The
 * shorter constructor leaves value, label and token null. toJson builds its object from params
 * alone and not from the final fields, so it is empty unless params was filled first.
 */
package app.network.async;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sourcepoint.gdpr_cmplibrary.a_2;

public class GdprRequest {

    public final a_2 status;
    public Map params = new HashMap();
    public final String key;
    public final String value;
    public final String label;
    public final JSONObject payload;
    public final boolean enabled;
    public final String token;

    public GdprRequest(int status, String key, boolean enabled, JSONObject payload) {
        this(status,key,null,null, enabled ,payload, null);

    }

    public GdprRequest(int status, String key, String value, String label, boolean enabled, JSONObject payload, String token) {
        this.status = a_2.valueOf(status);
        this.key = key;
        this.value = value;
        this.label = label;

        this.enabled = enabled;
        this.payload = payload;
        this.token = token;

    }


    public JSONObject toJson() {
        return new JSONObject(this.params);
    }
}

package ai.cyrifen.sdk.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An endpoint that receives the tracked locations: its URL and the extra headers to send. When the
 * headers hold no Authorization, the request is signed with the API credentials.
 */
public class OpenLocateBasedEndpoint {

    private final String url;
    private final HashMap<String, String> headers;

    public OpenLocateBasedEndpoint(String url, HashMap<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getHeaders() {
        return headers == null ? null : new HashMap<>(headers);
    }

    public static Builder builder(String url) {
        return new Builder(url);
    }

    public static class Builder {
        private final String url;

        public Builder(String url) {
            this.url = url;
        }

        public OpenLocateBasedEndpoint build() {
            return new OpenLocateBasedEndpoint(url, new HashMap<>());
        }
    }

    public static String toJson(List<OpenLocateBasedEndpoint> endpoints) throws JSONException {
        JSONArray array = new JSONArray();
        for (OpenLocateBasedEndpoint endpoint : endpoints) {
            JSONObject headers = new JSONObject();
            if (endpoint.headers != null) {
                for (String name : endpoint.headers.keySet()) {
                    headers.put(name, endpoint.headers.get(name));
                }
            }
            array.put(new JSONObject().put("url", endpoint.url).put("headers", headers));
        }
        return array.toString();
    }

    public static List<OpenLocateBasedEndpoint> fromJson(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<OpenLocateBasedEndpoint> endpoints = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            HashMap<String, String> headers = new HashMap<>();
            JSONObject headersJson = item.optJSONObject("headers");
            if (headersJson != null) {
                for (Iterator<String> names = headersJson.keys(); names.hasNext(); ) {
                    String name = names.next();
                    headers.put(name, headersJson.getString(name));
                }
            }
            endpoints.add(new OpenLocateBasedEndpoint(item.getString("url"), headers));
        }
        return endpoints;
    }
}

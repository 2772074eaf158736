/*
 * Builds request paths as '/api/2/' plus a route, and full URLs by prefixing DateFormats.BASE_URL;
 * getPath and getUrl are the forms without parameters.
 */
package app.tracking;

import config.DateFormats;

import java.util.HashMap;
import java.util.Set;

public class ApiEndpoint {
    public String route;

    public ApiEndpoint(String route) {
        this.route = route;
    }

    public String getPath() {
        return resolvePath(null);
    }

    public String resolvePath(HashMap<String, Object> pathParameters) {
        String str = "/api/2/"+this.route;

        if (pathParameters != null) {
            Set<String> keySet = pathParameters.keySet();
            for (String key : keySet) {
                if (key == null || key.isEmpty()) {
                } else {
                    Object obj = pathParameters.get(key);
                    if (obj == null) {
                        obj = "";
                    }
                    // Replaces only the first ':key' in the path, e.g. 'users/:id' with id=5 gives
                    // '/api/2/users/5'; a null value leaves an empty segment, and null or empty
                    // keys are skipped.
                    str = str.replaceFirst(":" + key, obj.toString());
                }
            }
        }

        return str;
    }

    public String getUrl() {
        return buildUrl(null);
    }

    public String buildUrl(HashMap<String, Object> pathParameters) {
        return DateFormats.BASE_URL + resolvePath(pathParameters);
    }
}

/*
 * Sends an HTTP request with a method, path and string-map body, and reports through a success or
 * an error callback.
 */
package app.tracking;

import java.util.Map;

public interface RequestSender {
  void send(final String method, final String path, final Map<String, String> body, final ResponseCallback onSuccess, final ResponseCallback onError);
}

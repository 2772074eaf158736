/*
 * Receives a finished request together with its response.
 */
package app.tracking;

import ai.cyrifen.sdk.core.Request2;
import ai.cyrifen.sdk.core.Response2;

public interface ResponseCallback {
  void onResponse(Request2 request, Response2 response);
}

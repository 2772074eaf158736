/*
 * Lazily sets up shared multi-process storage and a Volley request queue in static fields. Only
 * storage marks the class as initialised, so a later init call just recreates the queue if it is
 * null.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.MultiProcessStorage;

import android.content.Context;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

public class SdkInitializer2 {
  public static final String logTag = "r0";
  public static MultiProcessStorage storage = null;
  public static RequestQueue requestQueue = null;

  public static void init(Context context) {
    if (!isInitialised()) {
      CyrifenLogger.init(context);
      CyrifenLogger.log("SDK_FLOW", "Initialising " + logTag);

      storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
      // Volley.newRequestQueue starts its dispatcher threads right away.
      requestQueue = Volley.newRequestQueue(context);

    } else if (requestQueue == null) {

      requestQueue = Volley.newRequestQueue(context);
    }
  }

  public static boolean isInitialised() {
    return (storage != null);
  }
}

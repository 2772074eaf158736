package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.MultiProcessStorage;

import android.content.Context;

import queue.PlayRequestQueue;

import toolbox.RequestQueueFactory;

/**
 * Shares the same multi-process storage name as the other managers. init can be called repeatedly.
 */
public class SdkInitializer2 {
  public static final String logTag = "r0";
  public static MultiProcessStorage storage = null;
  public static PlayRequestQueue requestQueue = null;

  public static void init(Context context) {
    if (!isInitialised()) {
      CyrifenLogger.init(context);
      CyrifenLogger.log("SDK_FLOW", "Initialising " + logTag);

      storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
      requestQueue = RequestQueueFactory.newRequestQueue(context);

    } else if (requestQueue == null) {

      // A later call only adds a missing request queue.
      requestQueue = RequestQueueFactory.newRequestQueue(context);
    }
  }

  public static boolean isInitialised() {
    return (storage != null);
  }
}

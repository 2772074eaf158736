/*
 * Picks a stable daily sync time for each key. The first call for a key stores a random
 * millisecond offset into the day, taken from a window, and later calls reuse that offset, so the
 * time survives restarts and is shared across processes. init must run before computeSyncTime,
 * which throws otherwise.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.MultiProcessStorage;

import android.content.Context;

import config.DateFormats;

import java.util.Date;
import java.util.Random;

public class PeriodicSync {
  public static MultiProcessStorage storage = null;
  public static final String logTag = "l2";

  static {
    new PeriodicSync();
  }

  /**
   * Window width in seconds. A window that wraps past midnight gets 86400 added, and an empty
   * window becomes one hour. Example: start 79200 and end 7200 give -72000 + 86400 = 14400, so the
   * result falls between 22:00 and 01:59:59, wrapped modulo a day.
   */
  public static long randomOffset(int startSec, int endSec) {
    int i = (endSec - startSec);
    if (i < 0) {
      i += 86400;
    } else if (i == 0) {
      i = 3600;
    }
    int offset = new Random().nextInt(i);
    offset = (startSec + offset) % 86400;

    return offset * 1000L;
  }

  public static long getSyncTime(String deletionConf) {
    // Default window: 03:00 - 06:00
    return computeSyncTime(deletionConf, 3 * 3600, 6 * 3600);
  }

  public static long computeSyncTime(String s, int start, int end) {
    final String methodName = logTag + ".getSyncTime(" + s + ")";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
    checkInitialised();

    if (!storage.contains(s)) {
      storage.putLong(s, randomOffset(start, end)).commit();
    }
    // This default is used only if the value is still missing after the write above.
    long offset = storage.getLong(s, start * 1000);

    long now = System.currentTimeMillis();
    long today = now / 86400000L;
    // Dividing epoch millis by a day counts UTC days, so this is UTC midnight plus the offset. A
    // time less than five minutes ahead is then moved to the next day.
    long syncTime = today * 86400000L + offset;

    // whoops we missed it - schedule for tomorrow
    if (syncTime <= now + 300000L)
      syncTime += 86400000L;

    String dateTime = DateFormats.TIMESTAMP_FORMAT.format(new Date(syncTime));
    CyrifenLogger.log("SDK_FLOW", "syncTime = " + dateTime + " (" + syncTime + ")");
    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    return syncTime;
  }

  public static void checkInitialised() {
    if (!isInitialised()) {
      throw new IllegalStateException("PeriodicSync has not yet been initialised.");
    }
  }

  /**
   * Logger and storage are set up only on the first call; later calls do nothing.
   */
  public static void init(Context context) {
    if (!isInitialised()) {
      CyrifenLogger.init(context);
      storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
    }
  }

  public static boolean isInitialised() {
    return storage != null;
  }
}

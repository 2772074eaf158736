/*
 * Tracks how many times each notification id was recorded on each calendar day. Days are keyed
 * internally by a numeric yyyymmdd value (2014-02-23 becomes 20140223) and exposed as "yyyy-MM-dd"
 * strings. parseDateKey and formatDateKey convert between the two forms, and isValidDateKey gates
 * parsing. recordNotification moves a notification's count forward: it accepts only dates not
 * earlier than the notification's latest recorded date, which getMostRecentDate supplies, and it
 * deletes the entry on that older date once a newer one is written. toJson and updateFromJson
 * round-trip the whole map as {"2014-02-23":[{"nid":5,"count":2}]}, dropping empty days and
 * nonpositive counts.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;

import android.text.TextUtils;
import android.util.LongSparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDailyCounts extends JsonUtils {
  //region Constants

  public static final String TAG = "x0";

  //endregion Contants

  //region Static Methods

  public static boolean isValidDateKey(String key) {
    // Null or empty keys are rejected before splitting.
    if (TextUtils.isEmpty(key)) {
      return false;
    }

    // Exactly three dash-separated parts are required: "2014-02-23" passes, while "20140223" (one
    // part) and "2014-02-23-1" (four parts) fail.
    String[] segments = key.split("-");
    if (segments.length != 3) {
      return false;
    }

    // The year needs at least four digits
    if (segments[0].length() < 4) {
      return false;
    }

    // Month and day must be zero-padded, so "2014-2-23" fails here even though its numbers are in
    // range.
    if (segments[1].length() != 2) {
      return false;
    }

    if (segments[2].length() != 2) {
      return false;
    }

    try {
      long year = Long.parseLong(segments[0]);
      if (year < 0) {
        return false;
      }

      int month = Integer.parseInt(segments[1]);
      if (month < 1 || month > 12) {
        return false;
      }

      int day = Integer.parseInt(segments[2]);
      // The day is checked against 1–31 only, whatever the month.
      if (day < 1 || day  > 31) {
        return false;
      }

      return true;
    } catch (NumberFormatException e) {
      // Non-numeric segments such as "abcd-02-23" end here as invalid.
      return false;
    }
  }

  /**
   * Convert from dateKey (i.e. 20140223) to string (i.e. "2014-02-23").
   *
   * @param dateKey
   *   Date key to convert to string (i.e. 20140223).
   * @return String representation of the unique key.
   */
  public static String formatDateKey(long dateKey) {
    // Invalid format
    if (dateKey < 0) {
      return null;
    }

    // Worked example: 20140223 % 100 = 23, (20140223 / 100) % 100 = 2 and 20140223 / 10000 = 2014,
    // which gives "2014-02-23" after zero-padding the month and day.
    long day = (dateKey % 100);
    long month = ((dateKey/ 100) % 100);
    long year = (dateKey / 10000);

    return (year + "-" +
        (month < 10 ? "0" : "") + month + "-" +
        (day < 10 ? "0" : "") + day);
  }

  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

  public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

  public static long parseDateKey(String dateKey) {
    // Bad format
    if (!isValidDateKey(dateKey)) {
      // Any string isValidDateKey rejects, null included, yields -1, and callers treat a negative
      // result as no date.
      return -1;
    }

    String[] arr = dateKey.split("-");

    long year = Long.parseLong(arr[0]);
    int month = Integer.parseInt(arr[1]);
    int day = Integer.parseInt(arr[2]);

    // Example: "2014-02-23" gives 2014*10000 + 2*100 + 23 = 20140223. Because month and day each
    // take two decimal digits, the numeric order of keys matches calendar order, which
    // getMostRecentDate relies on.
    return (year * 10000) + (month * 100) + day;
  }

  //endregion Static Methods

  //region Properties

  public LongSparseArray<LongSparseArray<Integer>> countsByDate = new LongSparseArray<>();

  //endregion Properties

  public NotificationDailyCounts() {
  }

  public NotificationDailyCounts(JSONObject jsonDates) {
    updateFromJson(jsonDates);
  }

  /**
   * Sums the counts of every notification id on that day, so ids 5→2 and 9→1 on "2014-02-23" give
   * 3. Invalid keys and days with no entries, including inner arrays emptied by
   * removeNotificationOnDate, give 0.
   */
  public int getCountForDateKey(String dateKey) {
    long longKey = parseDateKey(dateKey);
    if (longKey < 0) {
      return 0;
    }

    LongSparseArray<Integer> countsByNotificationId = countsByDate.get(longKey);
    if (countsByNotificationId == null || countsByNotificationId.size() == 0) {
      return 0;
    }

    int count = 0;
    for (int i = 0; i < countsByNotificationId.size(); i++) {
      count += countsByNotificationId.get(countsByNotificationId.keyAt(i));
    }

    return count;
  }

  public int getCountForDate(Date date) {
    // Formats with the shared DATE_FORMAT (yyyy-MM-dd, default locale), so the resulting string
    // goes through the same validation as an explicit key.
    return getCountForDateKey(DATE_FORMAT.format(date));
  }

  // region JsonUtils

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();

    for (int i = 0; i < this.countsByDate.size(); i++) {
      long dateKey = this.countsByDate.keyAt(i);
      LongSparseArray<Integer> countsByNotificationId = this.countsByDate.get(dateKey);

      // Days without notifications are left out of the output.
      if (countsByNotificationId == null || countsByNotificationId.size() == 0) {
        continue;
      }

      JSONArray notifications = new JSONArray();
      for (int j = 0; j < countsByNotificationId.size(); j++) {
        long notificationId = countsByNotificationId.keyAt(j);
        int count = countsByNotificationId.get(notificationId);

        // Nonpositive counts are not written, matching updateFromJson, which rejects them on the
        // way back in.
        if (count <= 0) {
          continue;
        }

        JSONObject item = new JSONObject();
        try {
          item.put("nid", notificationId);
          item.put("count", count);
        } catch (JSONException e) {
          CyrifenLogger.log("JSON_ERROR", String.format("%s.toJson(): %s", TAG, e.getMessage()));
          e.printStackTrace();
        }

        // Adding it only once properly filled.
        if (item.length() == 2) {
          notifications.put(item);
        }
      }

      // A day whose entries were all skipped produces no key at all rather than an empty array.
      if (notifications.length() == 0) {
        continue;
      }

      try {
        // formatDateKey turns the numeric key back into the "yyyy-MM-dd" form that updateFromJson
        // parses.
        json.put(formatDateKey(dateKey), notifications);
      } catch (JSONException e) {
        CyrifenLogger.log("JSON_ERROR", String.format("%s.toJson(): %s", TAG, e.getMessage()));
        e.printStackTrace();
      }
    }

    return json;
  }

  @Override
  public void updateFromJson(JSONObject jsonDates) {
    CyrifenLogger.log("SDK_FLOW - METHOD_START", String.format("%s.update()", TAG));

    // Replaces the whole map, so data held before the call is discarded rather than merged.
    this.countsByDate = new LongSparseArray<>();

    //noinspection unchecked
    Iterator<String> dateKeyIterator = jsonDates.keys();
    while (dateKeyIterator.hasNext()) {
      CyrifenLogger.log("SDK_FLOW", "-- Starting an iteration");
      String dateKeyString = dateKeyIterator.next();
      CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "dateKey = " + dateKeyString);
      long dateKey = NotificationDailyCounts.parseDateKey(dateKeyString);
      CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "date = " + dateKey);

      // Does not appear to be a valid date key.
      if (dateKey < 0) {
        CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "=> Unparsable date key, skipping to next date");
        continue;
      }

      // optJSONArray gives null when the value is not an array, and that case is skipped the same
      // way as an empty one.
      JSONArray jsonMappings = jsonDates.optJSONArray(dateKeyString);
      if (jsonMappings == null || jsonMappings.length() == 0) {
        CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "=> No mappings available, skipping to next date");
        continue;
      }

      // To make sure we have at least one valid (notificationId, count) pair to store.
      LongSparseArray<Integer> countsByNotificationId = new LongSparseArray<>();

      CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "Going to iterate all notificationId => count mappings");
      for (int i = 0; i < jsonMappings.length(); i++) {
        CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "... i = 0");
        JSONObject data = jsonMappings.optJSONObject(i);
        if (data == null) {
          CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "... mapping is invalid, skipping to next one");
          continue;
        }

        // optLong returns 0 for a missing or unreadable "nid", so id 0 doubles as "absent" and is
        // never stored.
        long notificationId = data.optLong("nid");
        if (notificationId == 0) {
          CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "... notificationId is unusable, skipping to next one");
          continue;
        }

        int notificationCount = data.optInt("count");
        if (notificationCount <= 0) {
          CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "... count is <= 0, skipping to next one");
          continue;
        }

        CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "Found a mapping (" + notificationId + ", " + notificationCount + "), using it");
        // If one day lists the same nid twice, the later entry overwrites the earlier count
        // instead of adding to it.
        countsByNotificationId.put(notificationId, notificationCount);
        CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "=> Used, continuing with next one");
      }
      CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "Done looping, found " + countsByNotificationId.size() + " notifications");

      // Only days with at least one valid pair enter countsByDate, matching what toJson emits.
      if (countsByNotificationId.size() == 0) {
        CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "=> No valid mappings, skipping to next date");
        continue;
      }

      CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "Adding all mappings to the date");
      this.countsByDate.put(dateKey, countsByNotificationId);
      CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "=> Done with this date, continuing with next date");
    }
    CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "Done with dates");

    CyrifenLogger.log("SDK_FLOW - METHOD_END", String.format("%s.update()", TAG));
  }

  // endregion JsonUtils

  // region Public Methods

  public boolean recordNotification(long notificationId, String dateKey, String mostRecentDateKey) {
    long recordingDate = parseDateKey(dateKey);
    if (recordingDate < 0) {
      return false;
    }

    // A null or invalid mostRecentDateKey parses to -1, which is below every valid key, so the
    // notification is then recorded without an ordering restriction.
    long mostRecentDate = parseDateKey(mostRecentDateKey);
    // Refuses to record on a day earlier than the notification's latest recorded day, for example
    // "2014-02-22" when the latest is "2014-02-23".
    if (recordingDate < mostRecentDate) {
      return false;
    }

    // A new day, or an id new to the day, starts at 1; an existing entry goes up by one.
    LongSparseArray<Integer> countsByNotificationId = countsByDate.get(recordingDate);
    if (countsByNotificationId == null) {
      countsByNotificationId = new LongSparseArray<>();
      countsByNotificationId.put(notificationId, 1);
    } else if (countsByNotificationId.indexOfKey(notificationId) < 0) {
      countsByNotificationId.put(notificationId, 1);
    } else {
      countsByNotificationId.put(notificationId, countsByNotificationId.get(notificationId) + 1);
    }
    // Needed for a newly created inner array; for an existing one it stores the same object again.
    countsByDate.put(recordingDate, countsByNotificationId);

    // Moving to a later day deletes the notification's entry on its previous day, so each id keeps
    // a count only on its latest recorded day. For example, a count of 2 on 2014-02-23 followed by
    // one recording on 2014-02-24 leaves just 1 on the 24th. With mostRecentDate at -1, there is
    // nothing to remove.
    if (recordingDate > mostRecentDate) {
      removeNotificationOnDate(notificationId, mostRecentDate);
    }

    return true;
  }

  public boolean recordNotification(long notificationId, Date currentDate) {
    // First looks up the latest recorded day on or before currentDate. That day is never after
    // currentDate, so the string overload accepts the recording and moves the count forward from
    // that day.
    return recordNotification(notificationId, DATE_FORMAT.format(currentDate), getMostRecentDate(notificationId, currentDate));
  }

  /**
   * Missing or empty days are a no-op.
   */
  public final void removeNotificationOnDate(long notificationId, long date) {
    LongSparseArray<Integer> mostRecentNotifications = countsByDate.get(date);
    if (mostRecentNotifications == null || mostRecentNotifications.size() == 0) {
      return;
    }

    // May leave an empty inner array. toJson and getCountForDateKey treat it as zero.
    mostRecentNotifications.delete(notificationId);
  }

  /**
   * Gets the most recent date, on or before the given date, on which the notification was
   * recorded.
   *
   * @return
   *  Most recent date when the notification was recorded as a string (i.e. "2014-02-23"), or null
   */
  public String getMostRecentDate(long notificationId, String sinceDate) {
    String methodName = String.format("%s.getMostRecentDateForNotificationId()", TAG);
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);

    long date = parseDateKey(sinceDate);
    CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "sinceDate = " + sinceDate);

    if (date < 0) {
      CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
      return null;
    }

    CyrifenLogger.log("SDK_FLOW", "Iterating over dates");

    // LongSparseArray keeps its keys in ascending order, so walking from the last index visits
    // days newest first, and the first match is the latest one.
    for (int i = (countsByDate.size() - 1); i >= 0 ; i--) {
      long loopDate = countsByDate.keyAt(i);
      CyrifenLogger.log("SDK_FLOW", "loopDate = " + loopDate);

      // Days after sinceDate are passed over; with sinceDate "2014-02-23", key 20140224 is
      // skipped.
      if (loopDate > date) {
        CyrifenLogger.log("SDK_FLOW", "loopDate > date => Continuing");
        continue;
      }

      LongSparseArray<Integer> notificationCounts = countsByDate.get(loopDate);
      if (notificationCounts == null) {
        CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "notificationCounts is null");
        return null;
      }
      CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "notificationCounts = " + notificationCounts.toString());

      if (notificationCounts.indexOfKey(notificationId) < 0) {
        // No data for this notification on this date.
        continue;
      }

      // An entry with a count of 0 or less does not match, and the search continues with older
      // days.
      if (notificationCounts.get(notificationId) > 0) {
        String result = formatDateKey(loopDate);
        CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "Returning " + result);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
        return result;
      }
    }

    CyrifenLogger.log(CyrifenLogger.FLOW_DETAIL, "Returning null");
    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    return null;
  }

  public String getMostRecentDate(long notificationId, Date currentDate) {
    return getMostRecentDate(notificationId, DATE_FORMAT.format(currentDate));
  }

  // endregion Public Methods
}

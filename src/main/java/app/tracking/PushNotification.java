package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.Weekday;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification extends JsonUtils {
  //region Static

  public static final String TAG = "w0";

  /**
   * Each timings entry becomes TimeWindows of consecutive hours for its day. Entries whose day is
   * missing or outside 1..7 are skipped, and a malformed entry is logged and skipped without
   * affecting the others.
   */
  public static ArrayList<TimeWindow> parseTimeIntervals(JSONObject data) {
    JSONArray jsonArray = optJSONArray(data, "timings", new JSONArray());
    ArrayList<TimeWindow> intervals = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      try {
        JSONObject jsonInterval = jsonArray.getJSONObject(i);

        // The server's days are 1-based, Weekday values are 0-based, so we need to perform the
        // appropriate conversion.
        int serverDay = optInt(jsonInterval, "day", -1);
        // Day 1 maps to the first Weekday constant, so this relies on the declaration order of
        // Weekday.
        if (serverDay >= 1 && serverDay <= 7) {
          Weekday day = Weekday.values()[serverDay - 1];
          ArrayList<Integer> hours = optIntList(jsonInterval, "hours", new ArrayList<Integer>());

          // We group the hours into TimeWindows: we loop over the list of hours and make
          // TimeWindows whose target hour is continuous in order to cover the same range.

          // If we got some hours, then we can parse them and ...
          if (!hours.isEmpty()) {
            // ... we sort them ...
            Collections.sort(hours);

            // Sorting above is what makes one pass enough, since each hour is only compared with
            // the previous target. Example: [14,9,11,10,15,10] sorts to [9,10,10,11,14,15] and
            // gives windows 9–11 and 14–15.
            int lowerHour = hours.get(0);
            int targetHour = hours.get(0);

            // ... we loop over the sorted list of hours ...
            for (int j = 1; j < hours.size(); j++) {
              int newHour = hours.get(j);
              int hourDifference = (newHour - targetHour);

              // ... if the hour hasn't changed, then we can ignore it ...
              if (hourDifference == 0) {
                continue;
              }
              // ... if the hours are continuous, then we can update the "target" hour and continue ...
              else if (hourDifference == 1) {
                targetHour = newHour;
              }
              // ... if the hour isn't adjacent to the previous target one, then it's a new one and
              // we have the range for the old one, we can create a new TimeWindow for that.
              else {
                TimeWindow window = new TimeWindow(day, lowerHour, targetHour);
                intervals.add(window);

                lowerHour = newHour;
                targetHour = newHour;
              }
            }

            // After the for has completed we need to create another one time window for the
            // remaining range of hours.
            TimeWindow window = new TimeWindow(day, lowerHour, targetHour);
            // Closes the last open range. A single hour gives a window whose lower and target
            // hours are equal.
            intervals.add(window);
          }
        }
      } catch (JSONException e) {
        CyrifenLogger.log("JSON_ERROR", String.format("%s.parseServerTimings(): %s", TAG, e.getMessage()));
        e.printStackTrace();
      }
    }

    return intervals;
  }

  public static PushNotification parseServerJson(JSONObject data) {
    PushNotification realmModel = new PushNotification();
    try {
      // The id arrives as a string. A missing or non-numeric nid makes parseLong throw
      // NumberFormatException, leaving notificationId at 0.
      realmModel.notificationId = Long.parseLong(optString(data, "nid"));
    } catch (NumberFormatException e) {
      CyrifenLogger.log("ERROR", String.format("Error parsing %s.notificationID from server JSON: %s", TAG, e.getMessage()));
    }
    realmModel.data = optString(data, "data");
    realmModel.title = optString(data, "title");
    realmModel.message = optString(data, "message");
    // frequency and timeIntervals are not set here, so frequency stays 0 and timeIntervals stays
    // null, which makes isActiveAt always true.
    realmModel.brandColor = optString(data, "brand_color", "#000000");

    // A JSON null already falls back via optString, but an empty string or the literal text "null"
    // must also become black.
    if (TextUtils.isEmpty(realmModel.brandColor) || "null".equals(realmModel.brandColor)) {
      realmModel.brandColor = "#000000";
    }

    return realmModel;
  }

  /**
   * Reads the server key names (nid, brand_color), not the ones toJson writes, so its input is
   * not toJson output.
   */
  public static PushNotification parseJson(JSONObject data) {
    PushNotification realmModel = new PushNotification();
    realmModel.notificationId = optInt(data, "nid", 0);
    realmModel.data = optString(data, "data");
    realmModel.title = optString(data, "title");
    realmModel.message = optString(data, "message");
    realmModel.brandColor = optString(data, "brand_color");
    // A missing frequency means 1 here, unlike parseServerJson, which leaves it at 0.
    realmModel.frequency = optInt(data, "frequency", 1);
    realmModel.timeIntervals = parseTimeIntervals(data);
    return realmModel;
  }

  //endregion Static

  //region Other Properties

  public long notificationId;
  public String data;
  public String title;
  public String message;
  public String brandColor;
  public long frequency;
  public ArrayList<TimeWindow> timeIntervals;

  //endregion Other Properties

  //region Getters

  public long getFrequency() {
    return frequency;
  }

  public String getMessage() {
    return message;
  }

  public long getNotificationId() {
    return notificationId;
  }

  public String getTitle() {
    return title;
  }

  //endregion Getters

  //region JsonUtils

  @Override
  public JSONObject toJson() {
    // These keys (notification_id, brand_colour, time_intervals) must stay in step with
    // updateFromJson, which reads them back.
    JSONObject json = new JSONObject();
    try {
      json.put("notification_id", this.notificationId);
      json.put("data", this.data);
      json.put("title", this.title);
      json.put("message", this.message);
      json.put("brand_colour", this.brandColor);
      json.put("frequency", this.frequency);
      // A null timeIntervals is written as an empty array.
      json.put("time_intervals", JsonUtils.toJsonArray(this.timeIntervals));
    } catch (JSONException e) {
      CyrifenLogger.log("JSON_ERROR", String.format("%s.toJson(): %s", TAG, e.getMessage()));
      e.printStackTrace();
    }

    return json;
  }

  @Override
  public void updateFromJson(JSONObject data) {
    // Absent keys keep the current field values. time_intervals is replaced only if every element
    // parses, which needs a no-argument constructor on TimeWindow.
    this.notificationId = optLong(data, "notification_id", this.notificationId);
    this.data = optString(data, "data", this.data);
    this.title = optString(data, "title", this.title);
    this.message = optString(data, "message", this.message);
    this.brandColor = optString(data, "brand_colour", this.brandColor);
    this.frequency = optLong(data, "frequency", this.frequency);
    this.timeIntervals = optModelList(data, "time_intervals", this.timeIntervals, TimeWindow.class);
  }

  //endregion JsonUtils

  //region Public

  /**
   * Whether this notification is active on the specified date time.
   * @param date Date time to check whether this notification is active or not.
   * @return Whether the notification is active at the specified date time.
   */
  public boolean isActiveAt(Date date) {
    // Without time intervals it is always active.
    if (timeIntervals == null || timeIntervals.size() == 0) {
      return true;
    }

    // Calendar.getInstance uses the default time zone, so the hour is in device local time.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);

    // Only the weekday and the hour of day (0–23) are passed on; minutes are dropped. Calendar's
    // days run from SUNDAY (1), Weekday's from MONDAY.
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    Weekday day = Weekday.values()[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7];

    return isActiveAtHour(day, hour);
  }

  public boolean isActiveAtHour(Weekday day, int hour) {
    // Without time intervals it is always active.
    if (timeIntervals == null || timeIntervals.size() == 0) {
      return true;
    }

    // Check whether any of the time intervals of that day matches the hour we're looking for ...
    // (a window without a day holds on every day)
    for (TimeWindow interval : timeIntervals) {
      if ((interval.startDay == null || interval.startDay == day) && interval.containsHour(hour)) {
        return true;
      }
    }

    // ... otherwise we return false.
    return false;
  }

    //endregion Public

  public String getBrandColor() {
    return brandColor;
  }

  public String getData() {
    return data;
  }
}

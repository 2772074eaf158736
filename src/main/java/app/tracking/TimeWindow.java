/*
 * Models an hour window that starts on a weekday, with JSON conversion through JsonUtils helpers.
 * updateFromJson passes the current values as defaults for missing keys. containsHour compares
 * only hours and ignores the days.
 */
package app.tracking;

import ai.cyrifen.sdk.core.Weekday;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeWindow extends JsonUtils {

  // region Time Window Model

  // region Properties
  public Weekday startDay;
  public int startHour;
  public Weekday endDay;
  public int endHour;
  // endregion

  // endregion

  // region Constructors

  public TimeWindow() {
  }

  /**
   * This constructor leaves endDay null.
   */
  public TimeWindow(Weekday startDay, int startHour, int endHour) {
    this.startDay = startDay;
    this.startHour = startHour;
    this.endHour = endHour;
  }
  // endregion

  // region Serialization
  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      // A null day is dropped from the object, because put with a null value removes the key.
      json.put("startDay", startDay);
      json.put("startHour", startHour);
      json.put("endDay", endDay);
      json.put("endHour", endHour);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return json;
  }

  @Override
  public void updateFromJson(JSONObject json) {
    startDay = optEnum(json, "startDay", startDay, Weekday.class);
    startHour = optInt(json, "startHour", startHour);
    endDay = optEnum(json, "endDay", endDay, Weekday.class);
    endHour = optInt(json, "endHour", endHour);
  }
  // endregion

  public boolean containsHour(int hour) {
    // Three cases. Equal bounds match that single hour. A window with start at or below end is
    // inclusive at both ends. A window with start above end wraps past midnight. Example: 22 to 2
    // contains 23 and 1 but not 12.
    return (startHour == endHour && startHour == hour) ||
        (startHour <= hour && hour <= endHour) ||
        (startHour > endHour && (hour >= startHour || hour <= endHour));
  }
}

package app.tracking;

import org.json.JSONObject;

/**
 * Separate from JsonSerializable; implementing one does not imply the other.
 */
public interface JsonProvider {

  /**
   * Allows objects to return the JSONObject representation of their data.
   * @return JSONObject representation of the internal state of the object.
   */
  JSONObject getJson();

}

package app.tracking;

import org.json.JSONObject;

/**
 * Two JSON forms of a model. For JsonUtils subclasses, toJsonObject returns toJson3.
 */
public interface JsonSerializable {
  JSONObject toJson3();
  JSONObject toJsonObject();
}

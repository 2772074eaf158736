package app.tracking;

import org.json.JSONObject;

/**
 * Two JSON forms of a model. For JsonUtils subclasses, toJsonObject returns toJson.
 */
public interface JsonSerializable {
  JSONObject toJson();
  JSONObject toJsonObject();
}

/*
 * Provides lenient JSON readers and writers for model classes. Every opt* reader first checks
 * isKeyPresent, then tries the strict org.json getter, prints any JSONException and falls back to
 * the caller's default, so a missing, JSON-null or mistyped value never surfaces as an exception.
 * Subclasses supply toJson and updateFromJson. parseArray and optModelList create subclass
 * instances through their no-argument constructor and fill each one via updateFromJson, while the
 * toJsonArray helpers go the other way and toString renders toJson.
 */
package app.tracking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for all Models, contains some handy methods to help with JSON parsing.
 */
public abstract class JsonUtils implements JsonSerializable {

  /**
   * A key counts as present only when it exists and its value is not JSON null, so {"a": null}
   * makes the readers return their default. A null key short-circuits to true.
   */
  public static boolean isKeyPresent(JSONObject data, String key) {
    return (key == null) || (data.has(key) && !data.isNull(key));
  }

  public static double optDouble(JSONObject data, String key, double defaultValue) {
    if (isKeyPresent(data, key)) {
      try {
        return data.getDouble(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return defaultValue;
  }

  public static float optFloat(JSONObject data, String key, float defaultValue) {
    if (isKeyPresent(data, key)) {
      try {
        return (float)data.getDouble(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return defaultValue;
  }

  public static int optInt(JSONObject data, String key, int defaultValue) {
    if (isKeyPresent(data, key)) {
      try {
        return data.getInt(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return defaultValue;
  }

  public static long optLong(JSONObject data, String key, long defaultValue) {
    if (isKeyPresent(data, key)) {
      try {
        return data.getLong(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return defaultValue;
  }

  /**
   * Enum.valueOf needs the exact constant name, including case. A string that matches no constant
   * raises IllegalArgumentException, which is printed, and defaultValue is returned.
   */
  public static <E extends Enum<E>> E optEnum(JSONObject data, String key, E defaultValue, Class<E> clazz) {
    if (isKeyPresent(data, key)) {
      try {
        return Enum.valueOf(clazz, data.getString(key));
      } catch (JSONException | IllegalArgumentException e) {
        e.printStackTrace();
      }
    }

    return defaultValue;
  }

  public static String optString(JSONObject data, String key) {
    return optString(data, key, null);
  }

  public static String optString(JSONObject data, String key, String defaultValue) {
    if (isKeyPresent(data, key)) {
      try {
        return data.getString(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return defaultValue;
  }

  public static JSONArray optJSONArray(JSONObject data, String key, JSONArray defaultValue) {
    if (isKeyPresent(data, key)) {
      try {
        return data.getJSONArray(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return defaultValue;
  }

  /**
   * Every element must read as an int. If any one fails, the partly filled list is dropped and
   * defaultValue is returned rather than a truncated list.
   */
  public static ArrayList<Integer> optIntList(JSONObject data, String key, ArrayList<Integer> defaultValue) {
    if (isKeyPresent(data, key)) {
      try {
        JSONArray jsonArray = data.getJSONArray(key);
        ArrayList<Integer> ret = new ArrayList<Integer>();
        for (int i = 0; i < jsonArray.length(); i++) {
          ret.add(jsonArray.getInt(i));
        }

        return ret;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return defaultValue;
  }

  /**
   * Unlike optModelList there is no key check, so the array itself must be passed in. E needs an
   * accessible no-argument constructor for newInstance, and any failing element makes the whole
   * call return defaultValue.
   */
  public static <E extends JsonUtils> ArrayList<E> parseArray(JSONArray jsonArray, ArrayList<E> defaultValue, Class<E> clazz) {
    try {
      ArrayList<E> ret = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        E model = clazz.newInstance();
        model.updateFromJson(jsonArray.getJSONObject(i));
        ret.add(model);
      }

      return ret;
    } catch (JSONException | InstantiationException | IllegalAccessException e) {
      e.printStackTrace();
    }

    return defaultValue;
  }

  public static <E extends JsonUtils> ArrayList<E> optModelList(JSONObject data, String key, ArrayList<E> defaultValue, Class<E> clazz) {
    if (isKeyPresent(data, key)) {
      try {
        JSONArray jsonArray = data.getJSONArray(key);
        ArrayList<E> ret = new ArrayList<E>();
        for (int i = 0; i < jsonArray.length(); i++) {
          E model = clazz.newInstance();
          model.updateFromJson(jsonArray.getJSONObject(i));
          ret.add(model);
        }

        return ret;
      } catch (JSONException | InstantiationException | IllegalAccessException e) {
        e.printStackTrace();
      }
    }

    return defaultValue;
  }

  public static <E extends JsonUtils> JSONObject toJsonOrNull(E model) {
    return (model == null ? null : model.toJson());
  }

  /**
   * A null or empty list yields an empty JSONArray, never null.
   */
  public static <E extends JsonSerializable> JSONArray toJsonArray(List<E> list) {
    JSONArray array = new JSONArray();
    if (list != null && !list.isEmpty()) {
      for (E item : list) {
        array.put(item.toJson());
      }
    }

    return array;
  }

  public static JSONArray toJsonStringArray(List<String> list) {
    JSONArray array = new JSONArray();
    if (list != null && !list.isEmpty()) {
      for (String item : list) {
        array.put(item);
      }
    }

    return array;
  }

  /**
   * Uses toJsonObject, which for JsonUtils subclasses just returns toJson.
   */
  public static <E extends JsonSerializable> JSONArray toJsonArray2(List<E> list) {
    JSONArray array = new JSONArray();
    if (list != null && !list.isEmpty()) {
      for (E item : list) {
        array.put(item.toJsonObject());
      }
    }

    return array;
  }

  /**
   * Gives subclasses the second JsonSerializable form for free, so toJsonArray and toJsonArray2
   * produce the same output for them.
   */
  @Override
  public JSONObject toJsonObject() {
    return toJson();
  }

  @Override
  public String toString() {
    // Subclasses therefore print as their JSON text.
    return toJson().toString();
  }

  @Override
  public abstract JSONObject toJson();

  public abstract void updateFromJson(JSONObject data);
}

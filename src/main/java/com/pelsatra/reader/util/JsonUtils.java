/*
 * Null-tolerant wrappers over org.json, so server JSON can be read in a chain without checks: each
 * getter returns null, or 0 for getInt, when its container is null.
 */
package com.pelsatra.reader.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json calls that never throw: a null or broken input gives null, or 0 for a number.
 */
public class JsonUtils {
    public static JSONObject newObject() {
        return new JSONObject();
    }

    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            // put throws, for example for a NaN or infinite number; the key is then left out and
            // the error logged.
            Logger.error("JsonUtils.put " + key + " :: " + e.getMessage());
        }
    }

    public static String getString(JSONObject obj, String key) {
        // isNull comes first, so a missing key or a JSON null gives null rather than whatever
        // string optString would return.
        return obj == null || obj.isNull(key) ? null : obj.optString(key);
    }

    public static int getInt(JSONObject obj, String key) {
        // A missing or non-numeric value also gives 0 from optInt.
        return obj == null ? 0 : obj.optInt(key);
    }

    public static JSONObject getObject(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static JSONArray getArray(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONArray(key);
    }

    public static JSONObject getObjectAt(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}

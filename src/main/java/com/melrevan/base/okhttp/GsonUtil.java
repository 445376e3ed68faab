package com.melrevan.base.okhttp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    /**
     * Parses an object or a list, as the type says. Text that does not fit the type gives null.
     */
    public static <T> T getObjectOrListFromGson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Top-level members of a json object, by key: text members as their string, the others as
     * their json text. Keys that are absent are left out; text that is not a json object gives an
     * empty map.
     */
    public static Map<String, Object> getJsonListFromKeys(String json, String[] keys) {
        Map<String, Object> map = new HashMap<>();
        JsonObject object;
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return map;
            }
            object = element.getAsJsonObject();
        } catch (Exception e) {
            return map;
        }
        for (String key : keys) {
            JsonElement value = object.get(key);
            if (value == null) {
                continue;
            }
            if (value.isJsonPrimitive()) {
                map.put(key, value.getAsString());
            } else {
                map.put(key, value.toString());
            }
        }
        return map;
    }
}

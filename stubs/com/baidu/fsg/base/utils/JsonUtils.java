// Stand-in for the Baidu RIM SDK's JSON helper, which can't be had here: Gson does the work.
package com.baidu.fsg.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

public class JsonUtils {
    public static <T> T fromJson(String json, Class<T> cls) throws JSONException {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}

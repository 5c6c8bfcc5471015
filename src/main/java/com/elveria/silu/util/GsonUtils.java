package com.elveria.silu.util;

import com.elveria.silu.base.BaseResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static Gson getGsonInstance() {
        return gson;
    }

    /**
     * Parses {code, msg, data}: an array data becomes a List of clazz, an object data becomes clazz.
     * With clazz BaseResult (only code/msg wanted) data is left as plain maps/lists.
     */
    public static BaseResult fromJsonObject(String json, Class clazz) {
        JsonElement data = new JsonParser().parse(json).getAsJsonObject().get("data");
        Type type = Object.class;
        if (clazz != BaseResult.class && data != null) {
            if (data.isJsonArray()) {
                type = TypeToken.getParameterized(List.class, clazz).getType();
            } else if (data.isJsonObject()) {
                type = clazz;
            }
        }
        return gson.fromJson(json, TypeToken.getParameterized(BaseResult.class, type).getType());
    }

    /** 给接口返回的 html 片段加上适配手机屏幕的样式 */
    public static String getNewContent(String html) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img,video{max-width:100%;height:auto}body{word-wrap:break-word}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
    }
}

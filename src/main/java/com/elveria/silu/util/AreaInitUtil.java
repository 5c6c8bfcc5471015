/*
 * Loads built-in region lists from raw JSON resources: provinces and cities from keyed arrays in
 * one object, counties from a bare array. Each public method delegates to parse. parse reads the
 * whole resource, picks the array by key when a key is given and converts it with Gson. A read or
 * parse failure yields an empty list, so the public methods never return null.
 */
package com.elveria.silu.util;

import android.content.Context;

import com.elveria.silu.R;
import com.elveria.silu.module.program.bean.CityEntity;
import com.elveria.silu.module.program.bean.CountyEntity;
import com.elveria.silu.module.program.bean.ProvinceEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 内置地区数据(raw/area: {"province":[],"city":[]}，raw/district: 区县数组)，数据库为空时使用 */
public class AreaInitUtil {

    /** 不含"全国"(id 0)，调用方自己把它加在第一位 */
    public static List<ProvinceEntity> getProvinceList(Context context) {
        List<ProvinceEntity> list = parse(context, R.raw.area, "province", new TypeToken<List<ProvinceEntity>>() {});
        // Iterator.remove avoids the ConcurrentModificationException that removing inside a
        // for-each loop would cause; every entry with id "0" is dropped.
        for (Iterator<ProvinceEntity> it = list.iterator(); it.hasNext(); ) {
            if ("0".equals(it.next().getId())) it.remove();
        }
        return list;
    }

    public static List<CityEntity> getCityList(Context context) {
        return parse(context, R.raw.area, "city", new TypeToken<List<CityEntity>>() {});
    }

    public static List<CountyEntity> getCountyList(Context context) {
        // A null key means the resource root is itself the array.
        return parse(context, R.raw.district, null, new TypeToken<List<CountyEntity>>() {});
    }

    private static <T> List<T> parse(Context context, int rawId, String key, TypeToken<List<T>> type) {
        // try-with-resources closes the raw stream even when parsing throws.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies the file in 4096-byte chunks until read returns -1 and decodes the whole
            // buffer as UTF-8 at once, so multi-byte characters are never split across chunks.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            JsonElement json = new JsonParser().parse(out.toString("UTF-8"));
            // With a key the root must be an object; "city" selects that array, and a missing key
            // gives null, which Gson turns into a null list handled below.
            if (key != null) {
                json = json.getAsJsonObject().get(key);
            }
            List<T> list = GsonUtils.getGsonInstance().fromJson(json, type.getType());
            return list != null ? list : new ArrayList<T>();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}

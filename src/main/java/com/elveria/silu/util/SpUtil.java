package com.elveria.silu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper around the SharedPreferences file "config". setContext must run before any put or
 * get, or sp is still null.
 */
public class SpUtil {

    static String name="config";
    static SharedPreferences sp;

    /**
     * 初始化sp
     * @param context
     */
    public static void setContext(Context context){
        // MODE_PRIVATE keeps the file readable by this app only. Calling this again simply rebinds
        // sp to the same file.
        sp=context.getSharedPreferences(name,Context.MODE_PRIVATE);
    }

    /**
     * 添加
     * @param key
     * @param value
     */
    public static void put(String key,String value){
        // commit() writes to disk on the calling thread before returning, and its boolean result
        // is not checked. Every other put overload does the same.
        sp.edit().putString(key, value).commit();
    }

    /**
     * 添加
     * @param key
     * @param value
     */
    public static void put(String key,int value){
        sp.edit().putInt(key, value).commit();
    }

    /**
     * 添加
     * @param key
     * @param value
     */
    public static void put(String key,long value){
        sp.edit().putLong(key, value).commit();
    }

    /**
     * 添加
     * @param key
     * @param value
     */
    public static void put(String key,float value){
        sp.edit().putFloat(key, value).commit();
    }

    /**
     * 添加
     * @param key
     * @param value
     */
    public static void put(String key,boolean value){
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getInt(String key, int defaultValue) {
        // Returns defaultValue when the key is absent. SharedPreferences throws ClassCastException
        // if the key holds a different type.
        return sp.getInt(key, defaultValue);
    }


    /**
     * 获取
     * @param key
     * @param defaultValue
     * @return
     */
    public static long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    /**
     * 获取
     * @param key
     * @param defaultValue
     * @return
     */
    public static float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    /**
     * 获取
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(String key, String defaultValue) {
        // Returns defaultValue only when the key is missing. A stored null string is returned as
        // null.
        return sp.getString(key, defaultValue);
    }

    /**
     * 获取
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

}

/*
 * Stores and reads single values in the shared preferences file "data", choosing the typed put or
 * get call from the runtime type of the value or default passed in. Writes go through getEditor
 * and are committed synchronously before returning; reads open the same file directly.
 */
package com.zxy.studentapp.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    //存放键值文件名称
    public static final String FILE_NAME = "data";

    /**
     * 存储数据(单个)
     * @param context
     * @param key
     * @param value
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getEditor(context);
        // Strings, Integers, Booleans, Floats and Longs keep their type; anything else is stored
        // as its toString text, so it must be read back with a String default. A null value
        // reaches toString and throws.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else {
            editor.putString(key, value.toString());
        }
        //提交更改
        editor.commit();
    }

    /**
     * 获取数据
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // The default's type picks the getter, e.g. get(ctx, "k", 0) returns the stored Integer,
        // or 0 when the key is absent. A default of another type, or null, gives null; a stored
        // value of a different type than the default makes the getter throw ClassCastException.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        //进行类型判断
        if (defaultObject instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, ((Integer) defaultObject).intValue());
        } else if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, ((Boolean) defaultObject).booleanValue());
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, ((Float) defaultObject).floatValue());
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, ((Long) defaultObject).longValue());
        } else {
            return null;
        }

    }

    /**
     * 移除指定数据
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(key);
        editor.commit();
    }

    /**
     * 查询if exists key
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * 清空sp
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.clear();
        editor.commit();
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // Each call opens a new editor, so changes stay pending until the caller commits it, as
        // put, remove and clear do.
        return context.getSharedPreferences(FILE_NAME,
                Context.MODE_MULTI_PROCESS).edit();
    }

}

/*
 * Stores and reads typed values in the app's private SharedPreferences file FILE_NAME. Every
 * method opens that file through getSp, so put, get and contains all see the same data. put picks
 * the editor method by the runtime class of the value and removes the key on null. get picks the
 * getter by the class of the default, so a value comes back in its own type only when the default
 * has the type it was written with. On a type mismatch, get returns the default instead of
 * throwing.
 */
package com.telderix.shine.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用 SharedPreferences 的读写。值的类型由写入的值 / 读取时的默认值决定
 * (String、Integer、Boolean、Float、Long)。写入 null 等于删除该键。
 */
public class SPUtils {
    /** 保存在手机里面的文件名 */
    public static final String FILE_NAME = "share_data";

    /**
     * The class holds only static helpers, so construction always fails, even through reflection.
     */
    private SPUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按 object 的类型选择存储方法；其他类型存它的 toString()。
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as text, for example a Double 1.5 becomes the String "1.5",
            // so it must be read back with a String default.
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after put already sees the new value.
        editor.apply();
    }

    /**
     * 读取数据，按 defaultObject 的类型选择读取方法；键不存在或存的类型不同时返回 defaultObject。
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        // A missing key returns the default whatever its type, including a null default.
        if (!sp.contains(key)) {
            return defaultObject;
        }
        try {
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
        } catch (ClassCastException e) {
            // 存的类型和默认值的类型不同
            return defaultObject;
        }
        // Reached only when defaultObject is null or of an unlisted type; it returns the stored
        // value in its stored type, for example an Integer 3 written by put comes back as Integer
        // 3.
        return sp.getAll().get(key);
    }

    /**
     * 查询某个 key 是否已经存在
     */
    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }
}

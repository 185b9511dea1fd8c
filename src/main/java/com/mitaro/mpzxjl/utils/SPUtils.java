/*
 * Reads and writes strings and booleans in one private preferences file named "config". Every call
 * looks the file up again from the given Context, so any Context of the app sees the same values.
 */
package com.mitaro.mpzxjl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SPUtils {
    private static final String NAME = "config";

    private static SharedPreferences getSp(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context ctx, String key, String defValue) {
        return getSp(ctx).getString(key, defValue);
    }

    public static void saveString(Context ctx, String key, String value) {
        // commit() writes the value before it returns, so it can be read at once; whether the
        // write succeeded is ignored.
        getSp(ctx).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return getSp(ctx).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context ctx, String key, boolean value) {
        getSp(ctx).edit().putBoolean(key, value).commit();
    }
}

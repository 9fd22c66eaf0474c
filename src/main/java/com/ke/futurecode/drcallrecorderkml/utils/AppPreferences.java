/*
 * Static helpers that read and write single boolean, int and string values in one private
 * SharedPreferences file named "appData", so any caller using the same key sees the same stored
 * value. A key that was never saved reads as false, 0 or "" depending on the getter.
 */
package com.ke.futurecode.drcallrecorderkml.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppPreferences {

    // fetching boolean using key
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("appData",
                Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    // fetching integer using key
    public static int getInt(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("appData",
                Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    // fetching string using key
    public static String getString(Context context, String key) {
        // Only this getter accepts a null context, and it returns the same "" that a missing key
        // gives.
        if (context == null)
            return "";
        else {
            SharedPreferences pref = context.getSharedPreferences("appData",
                    Context.MODE_PRIVATE);
            return pref.getString(key, "");
        }
    }

    // saving integer with key
    public static void putInt(Activity context, String key, int value) {
        // Unlike the other writers, this one takes an Activity rather than any Context.
        SharedPreferences pref = context.getSharedPreferences("appData",
                Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putInt(key, value);
        // apply changes the in-memory values at once, so a read right after sees the new value,
        // but it writes to disk in the background and reports no failure.
        edit.apply();
    }

    // saving string with key
    public static void putString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("appData",
                Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(key, value);
        edit.apply();
    }

    // saving boolean with key
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("appData",
                Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }
}

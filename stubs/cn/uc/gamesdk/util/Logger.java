// Stand-in for the platform SDK's logger: writes through android.util.Log.
package cn.uc.gamesdk.util;

import android.content.Context;
import android.util.Log;

/**
 * Each message carries the given tag and method in its text, under one fixed log tag.
 */
public class Logger {
    private static final String TAG = "UCGameSdk";

    public static void init(Context context, String version) {
        Log.i(TAG, "logger for SDK " + version);
    }

    public static void d(String tag, String method, String message) {
        Log.d(TAG, tag + "." + method + ": " + message);
    }

    public static void i(String tag, String method, String message) {
        Log.i(TAG, tag + "." + method + ": " + message);
    }
}

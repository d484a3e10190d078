// Stand-in for the platform SDK's statistics: it only logs each step.
package cn.uc.gamesdk.util;

import android.util.Log;

/**
 * Each init or preload step becomes one debug-level line under one tag.
 */
public class SdkStats {
    private static final String TAG = "SdkStats";

    public static void onInitStart(long startTime) {
        Log.d(TAG, "init start " + startTime);
    }

    public static void onInitSuccess() {
        Log.d(TAG, "init success");
    }

    public static void onInitFailed() {
        Log.d(TAG, "init failed");
    }

    public static void onInitError(String reason) {
        Log.d(TAG, "init error " + reason);
    }

    public static void onPreloadStart() {
        Log.d(TAG, "preload start");
    }

    public static void onPreloadSuccess() {
        Log.d(TAG, "preload success");
    }
}

/*
 * Static helpers for gated logging, toasts and clipboard copies.
 */
package com.renrador.sdk.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.renrador.sdk.Defines.Defines;

public class Utils {

    /**
     * Debug等级Log输出
     */
    public static void LogD(String message) {
        // With Defines.logEnabled set to false, LogD, LogW and LogE all return without logging.
        if (Defines.logEnabled) {
            Log.d(Defines.LOG_TAG, message);
        }
    }

    /**
     * 警告等级Log输出
     */
    public static void LogW(String message) {
        if (Defines.logEnabled) {
            Log.w(Defines.LOG_TAG, message);
        }
    }

    /**
     * 错误等级Log输出
     */
    public static void LogE(String message) {
        if (Defines.logEnabled) {
            Log.e(Defines.LOG_TAG, "ERROR!!! " + message);
        }
    }


    /**
     * Toast needs a thread with a Looper, normally the main thread.
     */
    public static void ShowToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static boolean CopyTextToClipboard(Context context, String value) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "data" is only the clip's label; value is the text that gets copied.
        ClipData clip = ClipData.newPlainText("data", value);
        clipboard.setPrimaryClip(clip);
        // Returns true in every case, and the CopyToClipboard handler passes that back to Unity.
        return true;
    }

}

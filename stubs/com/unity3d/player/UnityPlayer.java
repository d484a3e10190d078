// Stand-in for the Unity engine: logs each message sent to a GameObject under the tag
// UnitySendMessage, as "<GameObject>.<method> <message>".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + " " + message);
    }
}

package com.renrador.sdk.Interactive;

/**
 * Answers the messages Unity sends for the keys it registered with UnityMessageBridge.
 */
public interface IUnityMessageListener {
    void onUnityMessageVoid(String key, String value);

    int onUnityMessageInt(String key, String value);

    boolean onUnityMessageBoolean(String key, String value);

    String onUnityMessageString(String key, String value);
}

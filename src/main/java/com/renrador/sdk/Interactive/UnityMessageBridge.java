package com.renrador.sdk.Interactive;

import com.alibaba.fastjson.JSON;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Carries messages between Unity and the listeners: Unity's C# calls the Receive methods on
 * Instance, and replies go to Unity's GameObject through UnityPlayer.UnitySendMessage.
 */
public class UnityMessageBridge {
    public static final UnityMessageBridge Instance = new UnityMessageBridge();

    /**
     * The GameObject on the Unity side that receives every message.
     */
    private static final String UNITY_GAME_OBJECT = "SDKMessageReceiver";

    private final Map<String, IUnityMessageListener> listeners = new ConcurrentHashMap<>();

    /**
     * One listener per key: a later call replaces the earlier listener.
     */
    public void SetListener(String name, IUnityMessageListener listener) {
        listeners.put(name, listener);
    }

    public void SendMessageToUnity(String name) {
        SendMessageToUnity(name, "");
    }

    public void SendMessageToUnity(String name, String value) {
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, name, value == null ? "" : value);
    }

    public void SendMessageToUnity(String name, Object json) {
        SendMessageToUnity(name, JSON.toJSONString(json));
    }

    public void ReceiveMessageVoid(String name, String value) {
        IUnityMessageListener listener = listeners.get(name);
        if (listener != null) {
            listener.onUnityMessageVoid(name, value);
        }
    }

    public int ReceiveMessageInt(String name, String value) {
        IUnityMessageListener listener = listeners.get(name);
        return listener == null ? 0 : listener.onUnityMessageInt(name, value);
    }

    public boolean ReceiveMessageBoolean(String name, String value) {
        IUnityMessageListener listener = listeners.get(name);
        return listener != null && listener.onUnityMessageBoolean(name, value);
    }

    public String ReceiveMessageString(String name, String value) {
        IUnityMessageListener listener = listeners.get(name);
        return listener == null ? null : listener.onUnityMessageString(name, value);
    }
}

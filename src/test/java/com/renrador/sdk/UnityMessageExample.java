package com.renrador.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrador.sdk.Interactive.UnityMessageBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Does Unity's part: starts the launcher activity, hands each line of the file named by
 * -Dmessages ("void|int|bool|string Key value") to UnityMessageBridge, and prints what each call
 * returns and every message that reaches Unity. The plain test run skips it; the README starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityMessageExample {
    int printed;

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(SDKActivity.class).setup();
        UnityMessageBridge bridge = UnityMessageBridge.Instance;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split(" ", 3);
            if (parts.length < 2) {
                continue;
            }
            String key = parts[1];
            String value = parts.length > 2 ? parts[2] : "";
            System.out.println("> " + line.trim());
            switch (parts[0]) {
                case "int":
                    System.out.println("  returns " + bridge.ReceiveMessageInt(key, value));
                    break;
                case "bool":
                    System.out.println("  returns " + bridge.ReceiveMessageBoolean(key, value));
                    break;
                case "string":
                    System.out.println("  returns " + bridge.ReceiveMessageString(key, value));
                    break;
                default:
                    bridge.ReceiveMessageVoid(key, value);
            }
            printReplies();
        }
    }

    /** Prints the messages Unity received, waiting up to two seconds for those from other threads. */
    void printReplies() throws InterruptedException {
        for (int waited = 0; waited < 2000 && unity().size() == printed; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<ShadowLog.LogItem> items = unity();
        for (; printed < items.size(); printed++) {
            System.out.println("  Unity <- " + items.get(printed).msg);
        }
    }

    static List<ShadowLog.LogItem> unity() {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG);
    }
}

/*
 * Covers every key AliSDK handles: the SDK jobs, the clipboard, toasts, permissions, the settings
 * page and exiting the app. Each test gets a new SDKActivity, which hands itself to AliSDK.Ins.
 * Tests that need the SDK send InitSDK, wait for its reply, then clear the log, so later
 * assertions see only their own replies. The SDK's side is played by publishing events to
 * EventPublisher, and the replies are asserted right after each publish. A fresh AliSDK stands in
 * for a listener that never had InitSDK.
 */
package com.renrador.frcs.aligames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.renrador.sdk.SDKActivity;
import com.renrador.sdk.SDKApplication;
import com.renrador.sdk.Interactive.UnityMessageBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.open.OrderInfo;

/**
 * Each job as Unity drives it: messages go in through UnityMessageBridge, replies are read from
 * the UnityPlayer stand-in's log. AliSDK.Ins and the SDK are process-wide, so the destroy test runs
 * last (the names keep that order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnityMessagesTest {
    /**
     * The single bridge that both Unity and AliSDK use; the keys registered on it persist between
     * tests.
     */
    static final UnityMessageBridge bridge = UnityMessageBridge.Instance;
    /**
     * A well-formed purchase request, used wherever the test wants a parse to succeed.
     */
    static final String PURCHASE = "{\"openID\":\"u1\",\"orderID\":\"o1\",\"rmb\":\"6.00\"}";

    ActivityController<SDKActivity> controller;
    SDKActivity activity;

    @Before
    public void start() {
        // Creating the activity passes it to AliSDK.Ins.onCreate; the last test asserts
        // AliSDK.Ins.activity is this instance.
        controller = Robolectric.buildActivity(SDKActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Keeps the part of each logged message after its first '.', trimmed; where there is no '.',
     * indexOf gives -1 and the whole message is kept.
     */
    static List<String> replies() {
        List<String> replies = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            replies.add(item.msg.substring(item.msg.indexOf('.') + 1).trim());
        }
        return replies;
    }

    /** Waits, running the main looper, until Unity has received the reply. */
    static void await(String reply) throws InterruptedException {
        // Idling the main looper runs replies posted to the main thread; 500 rounds of 10 ms give
        // each reply about five seconds.
        for (int i = 0; i < 500 && !replies().contains(reply); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(reply + " not in " + replies(), replies().contains(reply));
    }

    /**
     * Expects at least one reply: on an empty log, get(-1) throws IndexOutOfBoundsException.
     */
    static String last() {
        List<String> replies = replies();
        return replies.get(replies.size() - 1);
    }

    static void initSdk() throws InterruptedException {
        bridge.ReceiveMessageVoid("InitSDK", "{\"gameID\":1,\"cpID\":2,\"serverId\":3}");
        await("SDKInitialize 0");
        // Clearing leaves only the caller's own replies, which is what makes replies().size()
        // equal 1 in loginAnswersSessionId.
        ShadowLog.clear();
    }

    @Test
    public void initSdkAnswersZeroAndAgainOnRepeat() throws Exception {
        initSdk();
        assertTrue(AliSDK.Ins.isInitialized());
        // A second InitSDK, even one missing cpID and serverId, is answered 0 at once, without
        // waiting.
        bridge.ReceiveMessageVoid("InitSDK", "{\"gameID\":1}");
        assertEquals("SDKInitialize 0", last());
    }

    @Test
    public void initSdkRejectsEmptyAndBadJson() {
        // Event 202 is published first, so the -2 for empty text and the -3 for unparseable JSON
        // are checked against the state 202 leaves, not against an initialization from an earlier
        // test.
        EventPublisher.instance().publish(202, "failed");
        bridge.ReceiveMessageVoid("InitSDK", "");
        assertEquals("SDKInitialize -2", last());
        bridge.ReceiveMessageVoid("InitSDK", "{not json");
        assertEquals("SDKInitialize -3", last());
    }

    @Test
    public void callsBeforeInitSdkAnswerNotInitialized() throws Exception {
        initSdk();
        // Even after a successful init, event 202 sends Unity SDKInitialize -1.
        EventPublisher.instance().publish(202, "failed");
        assertEquals("SDKInitialize -1", last());

        // A listener that has never had InitSDK, as at a game's start.
        AliSDK fresh = new AliSDK();
        // The answers that follow come from fresh, not from the initialized AliSDK.Ins, because a
        // later SetListener replaces the earlier listener for each key.
        fresh.onCreate(activity);
        try {
            bridge.ReceiveMessageVoid("Login", "");
            assertEquals("Login -1|未初始化", last());
            bridge.ReceiveMessageVoid("Logout", "");
            assertEquals("Logout -1", last());
            bridge.ReceiveMessageVoid("Purchase", PURCHASE);
            // Purchase reports not-initialized as -4, while Login uses -1 followed by a text after
            // '|', and Logout uses plain -1.
            assertEquals("Purchase -4", last());
        } finally {
            // detach() takes fresh's processors off the shared publisher, so they answer no events
            // published by later tests.
            fresh.onDestroy(activity);
            fresh.loginProcessor.detach();
            fresh.purchaseProcessor.detach();
        }
    }

    @Test
    public void loginAnswersSessionId() throws Exception {
        initSdk();
        bridge.ReceiveMessageVoid("Login", "");
        assertEquals(1, replies().size());
        // The session id is 36 characters of lowercase hex and dashes, the length and character
        // set of a UUID string.
        assertTrue(last(), last().matches("Login 0\\|[0-9a-f-]{36}"));
    }

    @Test
    public void logoutAnswersZero() throws Exception {
        initSdk();
        bridge.ReceiveMessageVoid("Logout", "");
        assertEquals("Logout 0", last());
    }

    @Test
    public void purchaseAnswersUnpaidUnlessTheSdkReportsAnOrder() throws Exception {
        initSdk();
        bridge.ReceiveMessageVoid("Purchase", PURCHASE);
        // 0 means the request was accepted but nothing is paid yet; -1 is for empty text and -2
        // for text that does not parse.
        assertEquals("Purchase 0", last());
        bridge.ReceiveMessageVoid("Purchase", "");
        assertEquals("Purchase -1", last());
        bridge.ReceiveMessageVoid("Purchase", "[1,");
        assertEquals("Purchase -2", last());
        // Only a published order, event 7, turns the answer into Purchase 1.
        EventPublisher.instance().publish(7, new OrderInfo("o1"));
        assertEquals("Purchase 1", last());
    }

    @Test
    public void exitAnswersZeroOrOneWhenCanceled() throws Exception {
        initSdk();
        bridge.ReceiveMessageVoid("Exit", "");
        // Exit sends exactly one reply, 0; the 1 comes only when event 16 is published afterwards.
        assertEquals("[Exit 0]", replies().toString());
        EventPublisher.instance().publish(16, null);
        assertEquals("[Exit 0, Exit 1]", replies().toString());
    }

    @Test
    public void switchAccountCallbackReachesTheSdkAndItsRequestReachesUnity() throws Exception {
        initSdk();
        bridge.ReceiveMessageVoid("SwitchAccountCallback", "");
        boolean reached = false;
        // Any single matching log line is enough to show that the callback reached the SDK's
        // execute call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandInSdk")) {
            reached |= item.msg.equals("execute set_switch_account_callback");
        }
        assertTrue(reached);
        EventPublisher.instance().publish(23, "switch");
        // The request from event 23 reaches Unity as a name with an empty value, so the reply has
        // nothing after it.
        assertEquals("SwitchAccountRequest", last());
    }

    @Test
    public void copyToClipboardHoldsTheText() {
        // CopyToClipboard is a boolean key, and true is the listener's answer.
        assertTrue(bridge.ReceiveMessageBoolean("CopyToClipboard", "code-42"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void showSystemTipShowsAShortToast() {
        bridge.ReceiveMessageVoid("ShowSystemTip", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    /** Requests the permissions, then answers as the platform would, granting those named. */
    void answerPermissions(String json, String... granted) {
        bridge.ReceiveMessageVoid("ApplyPermissions", json);
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the permission request as an activity started for result, and it
        // carries the requested names.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = PackageManager.PERMISSION_DENIED;
            for (String permission : granted) {
                if (names[i].equals(permission)) {
                    results[i] = PackageManager.PERMISSION_GRANTED;
                    // Each grant is also recorded on the application, so later permission checks
                    // see it; denials are not recorded, so earlier grants persist.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
                }
            }
        }
        // The result goes back to the same request, just as the platform's permission dialog would
        // return it.
        shadow.receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void applyPermissionsAnswersByWhatWasGranted() {
        String camera = "android.permission.CAMERA";
        String audio = "android.permission.RECORD_AUDIO";
        String cameraNeededAudioNot = "[{\"id\":\"CAMERA\",\"necessary\":true},{\"id\":\"RECORD_AUDIO\"}]";

        // An empty list requests nothing and answers 0 at once.
        bridge.ReceiveMessageVoid("ApplyPermissions", "[]");
        assertEquals("ApplyPermissionResult 0", last());

        answerPermissions(cameraNeededAudioNot);
        // The answers fit a sum: a necessary permission denied adds 2 and an optional one denied
        // adds 1, so both denied gives 3, audio alone gives 2 and camera alone gives 1.
        assertEquals("ApplyPermissionResult 3", last());
        answerPermissions(cameraNeededAudioNot, audio);
        assertEquals("ApplyPermissionResult 2", last());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(audio);
        // The ids in the JSON omit the android.permission. prefix, yet matching on the full names
        // works, so the request carries the full names.
        answerPermissions(cameraNeededAudioNot, camera);
        assertEquals("ApplyPermissionResult 1", last());
        answerPermissions("[{\"id\":\"RECORD_AUDIO\"}]", audio);
        assertEquals("ApplyPermissionResult 0", last());

        ShadowLog.clear();
        // Camera and audio are both granted by now, so the answer is 0 and no new request is
        // started.
        bridge.ReceiveMessageVoid("ApplyPermissions", cameraNeededAudioNot);
        assertEquals("ApplyPermissionResult 0", last());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void gotoSettingOpensTheAppsSettingsPage() {
        bridge.ReceiveMessageVoid("GotoSetting", "");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitAppFinishesTheActivityAndExits() {
        SecurityManager previous = System.getSecurityManager();
        // Allows every check except exit, which throws with the status, so System.exit(0) ends
        // only this call and not the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            bridge.ReceiveMessageVoid("ExitAPP", "");
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests run under the previous manager.
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keysWithoutAHandlerAnswerDefaults() {
        // InitSDK and Login have listeners that answer 0 and null for the int and string kinds;
        // unknown keys get the bridge's defaults.
        assertEquals(0, bridge.ReceiveMessageInt("InitSDK", "1"));
        assertNull(bridge.ReceiveMessageString("Login", "x"));
        assertEquals(0, bridge.ReceiveMessageInt("NoSuchKey", "1"));
        assertFalse(bridge.ReceiveMessageBoolean("NoSuchKey", "1"));
        bridge.ReceiveMessageVoid("NoSuchKey", "1");
        // Neither kind of call sends Unity anything.
        assertTrue(replies().isEmpty());
    }

    /** Runs last: the SDK's receivers stay unregistered for the rest of the process. */
    @Test
    public void zStartHandsTheLifecycleToAliSdk() throws Exception {
        // Robolectric starts the manifest's SDKApplication, which hands itself to AliSDK.Ins.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SDKApplication);
        assertSame(RuntimeEnvironment.getApplication(), AliSDK.Ins.application);
        assertSame(activity, AliSDK.Ins.activity);
        initSdk();
        // Destroy reaches AliSDK.Ins, after which events 23 and 15 bring no replies.
        controller.pause().stop().destroy();
        EventPublisher.instance().publish(23, "switch");
        EventPublisher.instance().publish(15, null);
        assertTrue(replies().isEmpty());
    }
}

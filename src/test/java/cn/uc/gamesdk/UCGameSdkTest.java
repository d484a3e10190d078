/*
 * Calls UCGameSdk.defaultSdk() directly, as a game would, and records which event numbers reach a
 * registered receiver. One test checks that each call after a successful init publishes its
 * matching event. Another checks the argument checks and that a privacy manager set after init is
 * refused. A third checks the exceptions for a missing activity or missing init. Init succeeds
 * asynchronously, so initSdk polls for event 1 before any test goes on. The SDK is process-wide,
 * so tests must leave it in a state the others can handle.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.SdkPrivacyManager;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * UCGameSdk as a game calls it directly, its events read through a registered receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
    /**
     * A single process-wide instance, shared by every test in this class.
     */
    final UCGameSdk sdk = UCGameSdk.defaultSdk();
    /**
     * setup() takes the activity through create, start and resume, so it is a live activity when
     * the SDK is given it.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final SdkPrivacyManager privacyManager = new SdkPrivacyManager() {
    };
    /**
     * initSdk polls from the test thread while event 1 may be added from another thread, so a
     * thread-safe list is used.
     */
    final List<Integer> events = new CopyOnWriteArrayList<>();
    /**
     * Each handler records only its event number; a parameter, where declared, receives the
     * published data and is ignored.
     */
    final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        void onInitSucc(String msg) {
            events.add(1);
        }

        @Subscribe(event = 4)
        void onLoginSucc(String sid) {
            events.add(4);
        }

        @Subscribe(event = 8)
        void onPayUserExit() {
            events.add(8);
        }

        @Subscribe(event = 13)
        void onLogoutSucc() {
            events.add(13);
        }

        @Subscribe(event = 15)
        void onExit() {
            events.add(15);
        }
    };

    /**
     * Builds an SDKParams holding one entry, for calls that need a single field set.
     */
    static SDKParams params(String key, Object value) {
        SDKParams params = new SDKParams();
        params.put(key, value);
        return params;
    }

    /**
     * The receiver is registered before initSdk so that event 1 cannot arrive unheard; the wait is
     * at most 500 polls of 10 ms, about five seconds.
     */
    void initSdk() throws Exception {
        sdk.registerSDKEventReceiver(receiver);
        sdk.initSdk(activity, new SDKParams());
        for (int i = 0; i < 500 && !events.contains(1); i++) {
            Thread.sleep(10);
        }
        assertTrue(events.contains(1));
    }

    @Test
    public void initializedSdkHandsEachCallToItsImplementation() throws Exception {
        // Expected trace: login adds 4, pay adds 8, logout adds 13 and exit adds 15, while
        // submitRoleData, execute and switchAccountCallback add nothing the receiver listens for.
        initSdk();
        sdk.login(activity, null);
        sdk.pay(activity, params("cpOrderId", "o1"));
        sdk.logout(activity, null);
        sdk.exit(activity, null);
        sdk.submitRoleData(activity, params("roleId", "r1"));
        sdk.execute(activity, params("action", "open"));
        sdk.switchAccountCallback(activity, null);
        // After unregistering, the second login adds no 4, so the list is exactly [1, 4, 8, 13,
        // 15].
        sdk.unregisterSDKEventReceiver(receiver);
        sdk.login(activity, null);
        assertEquals(List.of(1, 4, 8, 13, 15), events);
    }

    @Test
    public void initializedSdkRefusesEmptyParamsAndALatePrivacyManager() throws Exception {
        initSdk();
        // Unregistered at once, since this test checks only exceptions and the receiver would
        // otherwise stay attached to the shared publisher.
        sdk.unregisterSDKEventReceiver(receiver);
        assertThrows(IllegalArgumentException.class, () -> sdk.pay(activity, new SDKParams()));
        assertThrows(IllegalArgumentException.class, () -> sdk.submitRoleData(activity, null));
        IllegalArgumentException noAction = assertThrows(IllegalArgumentException.class,
                () -> sdk.execute(activity, params("action", "")));
        assertEquals("action不能为空", noAction.getMessage());
        assertThrows(IllegalArgumentException.class, () -> sdk.setPrivacyManager(privacyManager));
    }

    @Test
    public void callsWithoutActivityOrInitAreRefused() throws Exception {
        // Another test may already have initialized the shared SDK; the assertions that follow
        // expect event 202 to leave it uninitialized.
        EventPublisher.instance().publish(202, "failed");
        sdk.setPrivacyManager(privacyManager);
        assertThrows(AliLackActivityException.class, () -> sdk.initSdk(null, new SDKParams()));
        // Login with a null activity fails for the missing activity, not for missing init, so the
        // activity is checked first.
        assertThrows(AliLackActivityException.class, () -> sdk.login(null, null));
        assertThrows(AliNotInitException.class, () -> sdk.login(activity, null));
        assertThrows(AliNotInitException.class, () -> sdk.pay(activity, params("cpOrderId", "o1")));
        assertThrows(AliNotInitException.class, () -> sdk.exit(activity, null));
    }
}

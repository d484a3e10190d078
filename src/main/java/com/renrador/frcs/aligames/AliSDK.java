/*
 * Bridges Unity messages to UCGameSdk and sends results back to Unity as string codes. onCreate
 * subscribes to six Unity keys, and onUnityMessageVoid routes them to initSDK, to a LoginProcessor
 * or PurchaseProcessor created on first use, to Exit or to SwitchAccountCallback. Init and exit
 * results come back through the two SDKEventReceiver fields, which are registered with UCGameSdk
 * just before the matching call and unregistered in onDestroy. The initialized and initializing
 * flags stop a second init from starting while one is pending or after one has succeeded.
 */
package com.renrador.frcs.aligames;

import android.app.Activity;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.alibaba.fastjson.JSON;
import com.renrador.sdk.SDKBase;
import com.renrador.sdk.Utils.SDKHttp;
import com.renrador.sdk.Utils.Utils;

public class AliSDK extends SDKBase {
    public static final AliSDK Ins = new AliSDK();
    public boolean isInitialized() { return initialized; }

    /**
     * These must stay final fields with literal values, because onUnityMessageVoid uses them as
     * switch case labels, which need constant expressions.
     */
    final String LISTEN_INIT_SDK = "InitSDK";
    final String LISTEN_LOGIN = "Login";
    final String LISTEN_LOGOUT = "Logout";
    final String LISTEN_PURCHASE = "Purchase";
    final String LISTEN_EXIT = "Exit";
    final String LISTEN_SWITCH_ACCOUNT_CALLBACK = "SwitchAccountCallback";

    /**
     * Keys for messages sent back to Unity; SDKInitialize carries "0" or a negative error code.
     */
    final String SEND_SDK_INITIALIZE = "SDKInitialize";
    final String SEND_LOGIN = "Login";
    final String SEND_LOGOUT = "Logout";
    final String SEND_PURCHASE = "Purchase";
    final String SEND_EXIT = "Exit";
    final String SEND_SWITCH_ACCOUNT_REQUEST = "SwitchAccountRequest";

    /**
     * Set only by onSDKInitSuccess and cleared by onSDKInitFailure.
     */
    boolean initialized; // 是否已初始化
    boolean initializing; //用于防止多次初始化
    UCGameSdk sdk = UCGameSdk.defaultSdk();

    SDKHttp httpGetAccount;
    /**
     * Built the first time they are needed. Each constructor registers the new object with
     * UCGameSdk.
     */
    LoginProcessor loginProcessor;
    PurchaseProcessor purchaseProcessor;

    String switchSid;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // Each key subscribed here has a matching case in onUnityMessageVoid.
        ListenMessageFromUnity(LISTEN_INIT_SDK);
        ListenMessageFromUnity(LISTEN_LOGIN);
        ListenMessageFromUnity(LISTEN_LOGOUT);
        ListenMessageFromUnity(LISTEN_PURCHASE);
        ListenMessageFromUnity(LISTEN_EXIT);
        ListenMessageFromUnity(LISTEN_SWITCH_ACCOUNT_CALLBACK);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        if (sdk != null) {
            // Detaches both receivers; UCGameSdk detaches a receiver even when it was never
            // registered.
            sdk.unregisterSDKEventReceiver(sdkInitEventReceiver);
            sdk.unregisterSDKEventReceiver(sdkExitEventReceiver);
        }
    }

    @Override
    public void onUnityMessageVoid(String key, String value) {
        super.onUnityMessageVoid(key, value);
        // Keys without a case are ignored. Logout creates a LoginProcessor if none exists, so its
        // logout event handlers are registered before logout is called.
        switch (key) {
            case LISTEN_INIT_SDK:
                initSDK(value);
                break;
            case LISTEN_LOGIN:
                if (loginProcessor == null) {
                    loginProcessor = new LoginProcessor(this);
                }
                loginProcessor.Login(value);
                break;
            case LISTEN_LOGOUT:
                if (loginProcessor == null) {
                    loginProcessor = new LoginProcessor(this);
                }
                loginProcessor.Logout();
                break;
            case LISTEN_PURCHASE:
                if (purchaseProcessor == null) {
                    purchaseProcessor = new PurchaseProcessor(this);
                }
                purchaseProcessor.Purchase(value);
                break;
            case LISTEN_EXIT:
                Exit();
                break;
            case LISTEN_SWITCH_ACCOUNT_CALLBACK:
                SwitchAccountCallback();
                break;
        }
    }

    public void onLoginResult(String msg) {
        SendMessageToUnity(SEND_LOGIN, msg);
    }

    public void onLogoutResult(String msg) {
        SendMessageToUnity(SEND_LOGOUT, msg);
    }

    public void onPurchaseResult(String msg) {
        SendMessageToUnity(SEND_PURCHASE, msg);
    }

    /**
     * Codes sent to Unity: "0" if already initialized, nothing while an init is pending, -2 for
     * empty data, -3 for unparsable JSON, -999 for a missing activity, and -1 when the SDK reports
     * failure through event 2.
     */
    private void initSDK(String data) {
        if (initialized) {
            onSDKInitSuccess();
            return;
        }
        if (initializing) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            onSDKInitFailure(-2, null);
            return;
        }
        SDKInitParam param = null;
        try {
            // A parse exception is logged and leaves param null, which then gives code -3.
            param = JSON.parseObject(data, SDKInitParam.class);
        } catch (Exception e) {
            Utils.LogE(e.toString());
        }
        if (param == null) {
            onSDKInitFailure(-3, null);
            return;
        }
        ParamInfo info = new ParamInfo();
        info.setGameId(param.gameID);
        info.setCpId(param.cpID);
        info.setServerId(param.serverId);
        info.setEnablePayHistory(param.enablePayHistory);
        info.setEnableUserChange(param.enableUserChange);
        // Portrait is fixed here, whatever the incoming JSON holds.
        info.setOrientation(UCOrientation.PORTRAIT);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", info);
        sdkParams.put("game_had_request_permission", false);
        // Registered before initSdk, because UCGameSdk in INIT_SUCC publishes event 1 inside the
        // initSdk call itself.
        sdk.registerSDKEventReceiver(sdkInitEventReceiver);
        // Set before the call, since a success event delivered inside initSdk runs
        // onSDKInitSuccess, which clears this flag again.
        initializing = true;

        try {
            sdk.initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            // Goes through onSDKInitFailure, so initializing is cleared and a later InitSDK
            // message can retry.
            onSDKInitFailure(-999, e.getMessage());
        }
    }

    private void Exit() {
        try {
            // The exit receiver is registered before exit so that events 15 and 16 reach
            // onExitResult.
            sdk.registerSDKEventReceiver(sdkExitEventReceiver);
            sdk.exit(activity, null);
        } catch (AliNotInitException e) {
            onExitResult(-1);
        } catch (AliLackActivityException e) {
            onExitResult(-2);
        }
    }

    private void SwitchAccountCallback() {
        try {
            // Both exceptions are swallowed, so Unity gets no reply when the call cannot be made.
            sdk.switchAccountCallback(activity, null);
        } catch (AliNotInitException | AliLackActivityException e) {

        }
    }

    /**
     * Public event 1 maps to success and event 2 to failure code -1; 23 forwards
     * SwitchAccountRequest with no payload. Exit results 15/16 are left to sdkExitEventReceiver.
     */
    private SDKEventReceiver sdkInitEventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            onSDKInitSuccess();
        }

        @Subscribe(event = 2)
        private void onInitFailed(String desc) {
            onSDKInitFailure(-1, desc);
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String msg) {
            SendMessageToUnity(SEND_SWITCH_ACCOUNT_REQUEST);
        }
    };

    private SDKEventReceiver sdkExitEventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 15)
        private void onExitSucc() {
            onExitResult(0);
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            onExitResult(1);
        }
    };

    private void onSDKInitSuccess() {
        Utils.LogD("onSDKInitSuccess");
        initializing = false;
        initialized = true;

        // sdk is set from the start, so a processor made by an earlier Login stays registered:
        // a second one would answer every login twice.
        if (loginProcessor == null) {
            loginProcessor = new LoginProcessor(this);
        }
        // Success uses the same SDKInitialize key as failure, with the code "0".
        SendMessageToUnity(SEND_SDK_INITIALIZE, "0");
    }

    private void onSDKInitFailure(int errCode, String desc) {
        Utils.LogE("onSDKInitFailure：" + errCode + ", desc：" + desc);
        initializing = false;
        initialized = false;
        // The code goes out as text; for example, unparsable JSON sends "-3".
        SendMessageToUnity(SEND_SDK_INITIALIZE, String.valueOf(errCode));
    }

    /**
     * Exit codes sent to Unity: 0 for event 15, 1 for event 16, -1 not initialized, -2 no activity.
     */
    private void onExitResult(int code) {
        SendMessageToUnity(SEND_EXIT, String.valueOf(code));
    }
}

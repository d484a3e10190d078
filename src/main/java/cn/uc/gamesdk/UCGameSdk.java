/*
 * Holds one shared gateway that loads an ISdk implementation on a background thread and then hands
 * each game call to it as an SDKParams tagged with a function name. The init state moves from IDLE
 * to INIT_ING when initSdk starts a load, to INIT_SUCC when the event-201 handler runs, and back
 * to IDLE on a failed load or event 202. The state and sdkImpl are volatile because the loader
 * thread and event callbacks write them while callers read them. Every forwarding method first
 * requires a non-null activity and INIT_SUCC, so initSdk must finish before login, pay and the
 * rest.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.gundam.sdk.shell.ActivityHolder;
import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.ShellVersion;
import cn.gundam.sdk.shell.even.BaseReceiver;
import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.SdkPrivacyManager;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.preload.SdkLoader;
import cn.uc.gamesdk.util.LogConfig;
import cn.uc.gamesdk.util.Logger;
import cn.uc.gamesdk.util.SdkStats;
import cn.uc.gamesdk.view.LoadingOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SDK单例类
 * 单例方式初始化一个SDK对象
 *
 */

public class UCGameSdk {
    /**
     * Passed to ShellVersion in the constructor and to Logger.init, and sent to the implementation
     * under the key "ve".
     */
    private static final String sdkVersion = "9.3.2.3"; // SDK版本号，部署时注意
    /**
     * Sent to the implementation under "sdk_prefix_event" with every init.
     */
    private static final int eventPrefix = 100; // 事件定义前缀

    private final static String logTag = UCGameSdk.class.getSimpleName(); // 日志标记

    /**
     * Holds the class-load time until initSdk overwrites it on each call, including calls made
     * while init is running or already done.
     */
    private static Long initStartTime = System.currentTimeMillis(); // 初始化开始时间

    /**
     * Null until SdkLoader returns an implementation, and reset to null by the event-202 handler;
     * checkInitialized refuses calls while it is null.
     */
    private volatile ISdk sdkImpl = null; // SDK的具体实现类
    private volatile InitState initState = InitState.IDLE; // 初始化状态

    /**
     * Set by showLoadingView and cleared by dismissLoadingView, so at most one overlay is tracked
     * at a time.
     */
    private LoadingOverlay loadingView; // 进度提示框

    /**
     * 初始化状态
     *
     */
    private enum InitState {
        /**
         * IDLE means no load is running and none has succeeded; INIT_ING covers the load plus the
         * implementation's init; INIT_SUCC is reached only through the event-201 handler.
         */
        IDLE, INIT_ING, INIT_SUCC //
    }

    /**
     * 单例模式初始化SDK
     */
    private static class SdkHolder {
        /**
         * Lazy holder: the JVM builds the instance on first access to this class, that is, on the
         * first defaultSdk call, and class initialisation runs once even across threads.
         */
        final static UCGameSdk instance = new UCGameSdk();
    }

    /**
     * 获取SDK单例对象
     *
     * @return SDK对象
     */
    public final static UCGameSdk defaultSdk() {
        return SdkHolder.instance;
    }

    /**
     * 初始化SDK时会设置一次版本号
     */
    private UCGameSdk() {
        // Runs once, since the holder creates the only instance.
        ShellVersion.setVersion(sdkVersion);
    }

    /**
     * SDK事件广播
     */
    private BaseReceiver eventReceiver = new BaseReceiver() {
        // The state is set to INIT_SUCC before public event 1 is published, so a receiver that
        // calls login from its event-1 handler passes checkInitialized.
        @Subscribe(event = 201)
        void onSdkInit(String msg) {
            dismissLoadingView();
            initState = InitState.INIT_SUCC;
            EventPublisher.instance().publish(1, msg);
            SdkStats.onInitSuccess();
        }

        @Subscribe(event = 202)
        void onSdkInitFailed(String msg) {
            dismissLoadingView();
            // Clearing both fields returns the gateway to IDLE, so the next initSdk call loads the
            // implementation again instead of reporting "initing".
            sdkImpl = null;
            initState = InitState.IDLE;
            EventPublisher.instance().publish(2, msg);
            SdkStats.onInitFailed();
        }

        // Closes the overlay without changing the init state.
        @Subscribe(event = 203)
        void onSdkEvent203(String msg) {
            dismissLoadingView();
        }
    };

    /**
     * Add and remove go through a synchronized wrapper; add does not check for duplicates, and
     * remove drops only one matching entry.
     */
    private List<SDKEventReceiver> receivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());

    /**
     * 注册事件广播
     *
     * @param receiver
     */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        // A null receiver is ignored rather than stored.
        if (receiver != null) {
            receivers.add(receiver);
        }
    }

    /**
     * 注销事件广播
     *
     * @param receiver
     */
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.remove(receiver);
            // Detach runs even when the receiver was not in the list.
            receiver.detach();
        }
    }

    /**
     * 初始化SDK
     *
     * @param activity  上下文
     * @param sdkParams 参数设置
     * @throws AliLackActivityException
     */
    public void initSdk(final Activity activity, final SDKParams sdkParams) throws AliLackActivityException {
        // Shows the loading overlay by default.
        this.initSdk(activity, sdkParams, true);
    }

    /**
     * 初始化SDK
     *
     * @param activity      上下文
     * @param sdkParams     参数设置
     * @param isShowLoading 显示进度条
     * @throws AliLackActivityException
     */
    public void initSdk(final Activity activity, final SDKParams sdkParams, final boolean isShowLoading) throws AliLackActivityException {
        // checkActivity throws AliLackActivityException for a null activity and otherwise returns
        // true.
        if (!this.checkActivity(activity)) return;

        //保存上下文
        ActivityHolder.setActivity(activity);

        Logger.init(activity, sdkVersion);
        Logger.d(logTag, "initSdk", "进入SDK初始化");

        // Refreshed on every call, before the state check.
        initStartTime = System.currentTimeMillis();
        // The shell adds its own product, module, log, event-prefix, version and start-time keys
        // to initParams, which is what the implementation receives.
        final SDKParams initParams = new SDKParams(sdkParams);
        initParams.put("sdk_product_name", "ucgamesdk");
        initParams.put("sdk_module_name", "cn.uc.gamesdk.loader");
        initParams.put("sdk_log_collect", LogConfig.getLogCollect());
        initParams.put("sdk_prefix_event", eventPrefix);
        initParams.put("ve", sdkVersion);
        initParams.put("initStartTime", initStartTime);

        // Reads from the merged params: without "debugMode" it is false, and without "gameParams"
        // an empty ParamInfo is used.
        boolean debug = initParams.get("debugMode", false);
        ParamInfo info = initParams.get("gameParams", new ParamInfo());

        // These settings go into the global GameParams before the state switch, so a repeat call
        // replaces them even when it starts no new init.
        GameParams.INSTANCE.setDebug(debug).setGameParams(info);

        // 初始化SDK监控
        SdkStats.onInitStart(initStartTime);

        // INIT_ING only records the error "initing" and returns. INIT_SUCC publishes event 1 again
        // at once, so a caller that registered late still gets a success callback. IDLE starts a
        // new load.
        switch (initState) {
            case INIT_ING:
                Logger.d(logTag, "initSdk", "SDK正在初始化");
                SdkStats.onInitError("initing");
                break;
            case INIT_SUCC:
                Logger.d(logTag, "initSdk", "SDK初始化成功");
                SdkStats.onInitSuccess();
                EventPublisher.instance().publish(1, "初始化成功");
                break;
            case IDLE:
                Logger.d(logTag, "initSdk", "进入SDK初始化");
                // Set on the calling thread before the loader thread starts, so a second call
                // arriving during the load takes the INIT_ING branch.
                initState = InitState.INIT_ING;

                Logger.i(logTag, "init", "Sdk壳端版本号:" + sdkVersion);

                // The load and the implementation's init run off the caller's thread. The result
                // comes back as event 201 or 202, or as public event 2 when the preload itself
                // fails.
                new Thread(new Runnable() {
                    public void run() {
                        Logger.d(logTag, "initSdk", "开始预加载...");
                        long startLoadTime = System.currentTimeMillis();
                        SdkStats.onPreloadStart();
                        // Loads with the Application context; a null result means the preload
                        // failed.
                        sdkImpl = SdkLoader.getInstance().load(activity.getApplication());

                        if (sdkImpl != null) {
                            SdkStats.onPreloadSuccess();
                            // The activity is non-null after checkActivity, so the instanceof test
                            // holds and only isShowLoading decides.
                            if (isShowLoading && activity instanceof Activity) {
                                showLoadingView(activity);
                            }
                            Logger.d(logTag, "initSdk", "业务初始化开始...");
                            // Runs on the loader thread. The state stays INIT_ING until the
                            // implementation reports event 201 or 202.
                            sdkImpl.init(activity, initParams);
                            Logger.d(logTag, "initSdk", "业务初始化结束");
                        } else {
                            Logger.d(logTag, "initSdk", "预加载失败");
                            SdkStats.onInitError("preloader");
                            EventPublisher.instance().publish(2, "初始化失败");
                            // Returning to IDLE lets a later initSdk call try the load again.
                            initState = InitState.IDLE;
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }


    /**
     * 显示加载View
     * @param activity 上下文
     */
    private void showLoadingView(final Activity activity) {
        if (activity == null) return;
        // Assigned on the loader thread. The UI runnable rereads the field, so an overlay
        // dismissed before the runnable runs is never shown.
        loadingView = new LoadingOverlay();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final LoadingOverlay loadingView = UCGameSdk.this.loadingView;
                if (loadingView != null) {
                    loadingView.show(activity);
                }
            }
        });
    }

    /**
     * 隐藏加载View
     */
    private void dismissLoadingView() {
        // The field is read and cleared before dismissing, so a second dismiss (for example event
        // 201 and then event 203) finds null and does nothing.
        final LoadingOverlay loadingView = this.loadingView;
        this.loadingView = null;
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    /**
     * SDK 登录方法
     *
     * @param activity  上下文
     * @param sdkParams 参数设置
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void login(Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        // Each forwarding method builds a new SDKParams from the caller's params and sets a
        // function name ("login" here), which tells the implementation's execute which operation
        // to run.
        if (this.checkActivity(activity) && this.checkInitialized()) {
            SDKParams params = new SDKParams(sdkParams);
            params.setFunction("login");
            sdkImpl.execute(activity, params);
        }
    }

    /**
     * SDK 支付方法
     *
     * @param activity  上下文
     * @param sdkParams 参数设置
     * @throws AliLackActivityException
     * @throws AliNotInitException
     * @throws IllegalArgumentException
     */
    public void pay(Activity activity, SDKParams sdkParams) throws IllegalArgumentException, AliLackActivityException, AliNotInitException {
        if (this.checkActivity(activity) && this.checkInitialized()) {
            // The parameter check comes after the activity and init checks. A call made before
            // init therefore gets AliNotInitException even with empty params.
            if (sdkParams == null || sdkParams.isEmpty()) {
                throw new IllegalArgumentException("sdkParams不能为空");
            }
            SDKParams params = new SDKParams(sdkParams);
            params.setFunction("pay");
            sdkImpl.execute(activity, params);
        }
    }

    /**
     * SDK 上传数据
     *
     * @param activity  上下文
     * @param sdkParams 参数设置
     * @throws IllegalArgumentException
     * @throws AliNotInitException
     * @throws AliLackActivityException
     */
    public void submitRoleData(Activity activity, SDKParams sdkParams) throws IllegalArgumentException, AliNotInitException, AliLackActivityException {
        if (this.checkActivity(activity) && this.checkInitialized()) {
            // Same order of checks as pay: activity first, then init state, then the params.
            if (sdkParams == null || sdkParams.isEmpty()) {
                throw new IllegalArgumentException("sdkParams不能为空");
            }
            SDKParams params = new SDKParams(sdkParams);
            params.setFunction("submit_extend_data");
            sdkImpl.execute(activity, params);
        }
    }

    /**
     * SDK登出
     *
     * @param activity  上下文
     * @param sdkParams 参数设置
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void logout(Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        if (this.checkActivity(activity) && this.checkInitialized()) {
            SDKParams params = new SDKParams(sdkParams);
            params.setFunction("logout");
            sdkImpl.execute(activity, params);
        }
    }

    /**
     * 退出SDK
     *
     * @param activity  上下文
     * @param sdkParams 参数设置
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void exit(Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        // Forwarded with the function name "exit_sdk".
        if (this.checkActivity(activity) && this.checkInitialized()) {
            SDKParams params = new SDKParams(sdkParams);
            params.setFunction("exit_sdk");
            sdkImpl.execute(activity, params);
        }
    }

    /**
     * 设置切换账号时回调
     *
     * @param activity  上下文
     * @param sdkParams 参数设置
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void switchAccountCallback(Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        if (this.checkActivity(activity) && this.checkInitialized()) {
            SDKParams params = new SDKParams(sdkParams);
            // Forwarded with the function name "set_switch_account_callback".
            params.setFunction("set_switch_account_callback");
            sdkImpl.execute(activity, params);
        }
    }

    /**
     * 直接执行本地服务
     *
     * @param activity  上下文
     * @param sdkParams 参数设置
     * @throws AliLackActivityException
     * @throws AliNotInitException
     */
    public void execute(Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        if (this.checkActivity(activity) && this.checkInitialized()) {
            if (sdkParams == null || sdkParams.isEmpty()) {
                throw new IllegalArgumentException("sdkParams不能为空");
            }
            // Reads "action" with a default of "", so a missing key and an empty value are both
            // rejected.
            if (TextUtils.isEmpty(sdkParams.get("action", ""))) {
                throw new IllegalArgumentException("action不能为空");
            }
            SDKParams params = new SDKParams(sdkParams);
            params.setFunction("exec_native_service");
            sdkImpl.execute(activity, params);
        }
    }

    /**
     * 检查上下文
     *
     * @param activity 上下文
     * @return 布尔
     * @throws AliLackActivityException
     */
    private boolean checkActivity(Activity activity) throws AliLackActivityException {
        // Never returns false, so callers that combine it with && continue only when it returns.
        if (activity == null) {
            throw new AliLackActivityException("activity为空");
        }
        return true;
    }

    /**
     * 检查是否初始化SDK
     *
     * @return 布尔
     * @throws AliNotInitException
     */
    private boolean checkInitialized() throws AliNotInitException {
        // Both conditions are needed: sdkImpl is non-null while INIT_ING after a load, but the
        // state turns INIT_SUCC only through event 201.
        if (sdkImpl == null || initState != InitState.INIT_SUCC) {
            throw new AliNotInitException("未初始化");
        }
        return true;
    }

    /**
     * 设置隐私管理
     *
     * @param privacyManager 隐私管理器
     */
    public void setPrivacyManager(SdkPrivacyManager privacyManager) throws AliNotInitException {
        // Allowed while IDLE or INIT_ING; only after a successful init does it throw
        // IllegalArgumentException.
        if (sdkImpl != null && initState == InitState.INIT_SUCC) {
            throw new IllegalArgumentException("不可以在初始化之后调用");
        }
        GamePrivacyManager.setPrivacyManager(privacyManager);
    }

}

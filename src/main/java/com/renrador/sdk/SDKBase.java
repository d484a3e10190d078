/*
 * Connects Unity messages to Android services. The host calls OnApplicationCreate and then
 * onCreate with the activity, which registers this object as the listener for five Unity message
 * keys. Incoming messages arrive in the onUnityMessage methods, one per return type, which show a
 * toast, copy text, open the permission settings page, exit the app or request permissions. A
 * permission request is parsed from JSON and filtered down to the permissions not yet granted. The
 * outcome goes back to Unity as a numeric code under ApplyPermissionResult. The lifecycle hooks
 * and OnHttpCallback are empty here.
 */
package com.renrador.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.renrador.sdk.Defines.Defines;
import com.renrador.sdk.Defines.PermissionConfig;
import com.renrador.sdk.Interactive.IUnityMessageListener;
import com.renrador.sdk.Interactive.UnityMessageBridge;
import com.renrador.sdk.Utils.SDKHttp;
import com.renrador.sdk.Utils.SDKHttpListener;
import com.renrador.sdk.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SDKBase implements ISDK, IUnityMessageListener, SDKHttpListener {

    public Application application;
    /**
     * context is set only by OnApplicationCreate and activity only by onCreate; every message
     * handler reads activity, so onCreate must have run before any message arrives.
     */
    public Context context;
    public Activity activity;

    @Override
    public void OnApplicationCreate(Application application) {
        this.application = application;
        context = application.getApplicationContext();
    }

    @Override
    public void onCreate(Activity activity) {
        // activity is stored before listening starts because every handler below depends on it.
        this.activity = activity;
        ListenMessageFromUnity(LISTEN_COPY_TO_CLIPBOARD);
        ListenMessageFromUnity(LISTEN_APPLY_PERMISSIONS);
        ListenMessageFromUnity(LISTEN_GOTO_SETTING);
        ListenMessageFromUnity(LISTEN_SHOW_SYSTEM_TIP);
        ListenMessageFromUnity(LISTEN_EXIT_APP);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Handles the keys that return nothing, and ignores unknown keys. value is the toast text for
     * ShowSystemTip and the JSON permission list for ApplyPermissions.
     */
    @Override
    public void onUnityMessageVoid(String key, String value) {
        switch (key) {
            case LISTEN_SHOW_SYSTEM_TIP:
                Utils.ShowToast(activity, value, Toast.LENGTH_SHORT);
                break;
            case LISTEN_APPLY_PERMISSIONS:
                ApplyPermissions(value);
                break;
            case LISTEN_GOTO_SETTING:
                XXPermissions.startPermissionActivity(activity);
                break;
            case LISTEN_EXIT_APP:
                // finish closes the activity, then System.exit ends the whole process, so nothing
                // after this case runs.
                activity.finish();
                System.exit(0);
            default:
                break;
        }
    }

    /**
     * No int-valued keys are handled here, so every key yields 0.
     */
    @Override
    public int onUnityMessageInt(String key, String value) {
        return 0;
    }

    @Override
    public boolean onUnityMessageBoolean(String key, String value) {
        // Only CopyToClipboard produces a real result; any other key yields false.
        switch (key) {
            case LISTEN_COPY_TO_CLIPBOARD:
                return Utils.CopyTextToClipboard(activity, value);
        }
        return false;
    }

    @Override
    public String onUnityMessageString(String key, String value) {
        // No string-valued keys are handled here, so every key yields null.
        return null;
    }

    @Override
    public void OnHttpCallback(SDKHttp http, String content, Object userToken) {

    }

    /**
     * Expects a JSON array of PermissionConfig entries with an id and a necessary flag, e.g.
     * [{"id":"CAMERA","necessary":true}]. Codes sent to Unity: 0 means all were granted or nothing
     * needed asking, 1 means every necessary one is held but not all, 2 means some were granted
     * while a necessary one is missing, and 3 means denied with a necessary one missing.
     */
    void ApplyPermissions(String value) {
        List<PermissionConfig> config_list = null;
        // Malformed JSON is only logged; config_list stays null and falls into the empty case
        // below, which reports 0.
        try {
            config_list = JSONObject.parseArray(value, PermissionConfig.class);
        } catch (Exception e) {
            Log.e(Defines.LOG_TAG, e.toString());
        }
        if (config_list == null || config_list.isEmpty()) {
            OnApplyPermissionsResult(0);
            return;
        }

        List<String> permissionReq = new ArrayList<>();
        List<String> necessaryPermissions = new ArrayList<>();
        List<String> optionalPermissions = new ArrayList<>();
        for (PermissionConfig permissionConfig : config_list) {
            // Short names get the platform prefix, so CAMERA becomes android.permission.CAMERA,
            // while an id already starting with android. is kept as is.
            if (!permissionConfig.id.startsWith("android.")) {
                permissionConfig.id = "android.permission." + permissionConfig.id;
            }

            // Permissions already granted are skipped, so they are neither requested nor placed in
            // the necessary or optional lists.
            if (!XXPermissions.isGranted(activity, permissionConfig.id)) {
                permissionReq.add(permissionConfig.id);

                if (permissionConfig.necessary) {
                    necessaryPermissions.add(permissionConfig.id);
                } else {
                    optionalPermissions.add(permissionConfig.id);
                }
            }
        }
        // If everything is already held, 0 is reported without showing any dialog.
        if (permissionReq.isEmpty()) {
            OnApplyPermissionsResult(0);
            return;
        }
        // The request is asynchronous; the result code is sent later from whichever callback runs.
        XXPermissions.with(activity)
                .permission(permissionReq)
                .unchecked()
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            OnApplyPermissionsResult(0);
                        } else {
                            // On a partial grant, the necessary list is checked against the system
                            // again, so 1 means every necessary permission is now held.
                            if (XXPermissions.isGranted(activity, necessaryPermissions)) {
                                OnApplyPermissionsResult(1);
                            } else {
                                OnApplyPermissionsResult(2);
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Even after a denial, the necessary set may be complete if only optional
                        // ones were refused, and that still counts as 1.
                        if (XXPermissions.isGranted(activity, necessaryPermissions)) {
                            OnApplyPermissionsResult(1);
                        } else {
                            OnApplyPermissionsResult(3);
                        }
                    }
                });
    }

    void OnApplyPermissionsResult(int result) {
        // The code is sent as its decimal string, e.g. 2 becomes "2".
        SendMessageToUnity(SEND_APPLY_PERMISSION_RESULT, String.valueOf(result));
    }

    protected void ListenMessageFromUnity(String name) {
        // Registers this object with the bridge as the handler for one message name.
        UnityMessageBridge.Instance.SetListener(name, this);
    }

    protected void SendMessageToUnity(String name) {
        UnityMessageBridge.Instance.SendMessageToUnity(name);
    }

    protected void SendMessageToUnity(String name, String value) {
        UnityMessageBridge.Instance.SendMessageToUnity(name, value);
    }

    protected void SendMessageToUnity(String name, Object json) {
        UnityMessageBridge.Instance.SendMessageToUnity(name, json);
    }

    /**
     * Key names shared with the Unity side; a name must match exactly there for its message to
     * reach these handlers.
     */
    protected final String LISTEN_COPY_TO_CLIPBOARD = "CopyToClipboard";
    protected final String LISTEN_APPLY_PERMISSIONS = "ApplyPermissions";
    protected final String LISTEN_GOTO_SETTING = "GotoSetting";
    protected final String LISTEN_SHOW_SYSTEM_TIP = "ShowSystemTip";
    protected final String LISTEN_EXIT_APP = "ExitAPP";

    protected final String SEND_APPLY_PERMISSION_RESULT = "ApplyPermissionResult";

}

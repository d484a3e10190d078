/*
 * Turns a Purchase JSON message into a UCGameSdk pay call and reports a numeric code to AliSDK.
 * The constructor registers the object with UCGameSdk, so events 7 and 8 reach it. Codes: -1 for
 * empty data, -2 for unparsable JSON, -3, -4 or -5 for exceptions thrown by pay, 1 with the order
 * id on event 7, and 0 on event 8. Only the code reaches Unity; the message is only logged.
 */
package com.renrador.frcs.aligames;

import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import com.alibaba.fastjson.JSON;
import com.renrador.sdk.Utils.Utils;

public class PurchaseProcessor extends SDKEventReceiver
{
    AliSDK sdk;
    public PurchaseProcessor(AliSDK sdk) {
        this.sdk = sdk;
        sdk.sdk.registerSDKEventReceiver(this);
    }

    public void Purchase(String data) {
        if (TextUtils.isEmpty(data)) {
            onPurchaseResult(-1, null);
            return;
        }
        PurchaseParam param = null;
        try {
            param = JSON.parseObject(data, PurchaseParam.class);
        }
        catch (Exception e) {
            Utils.LogE(e.getMessage());
        }
        if (param == null) {
            onPurchaseResult(-2, null);
            return;
        }
        // The game's field names are renamed for the SDK: openID becomes accountId, rmb becomes
        // amount and orderID becomes cpOrderId.
        final SDKParams sdkParams = new SDKParams();
        sdkParams.put("accountId", param.openID);
        sdkParams.put("callbackInfo", param.callbackInfo);
        sdkParams.put("amount", param.rmb);
        sdkParams.put("notifyUrl", param.notifyUrl);
        sdkParams.put("cpOrderId", param.orderID);
        sdkParams.put("sign", param.sign);
        sdkParams.put("signType", param.signType);
        // pay runs on the UI thread, so its exceptions are caught inside the runnable and reported
        // from there.
        sdk.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    sdk.sdk.pay(sdk.activity, sdkParams);
                }
                catch (IllegalArgumentException e) {
                    onPurchaseResult(-3, e.getMessage());
                }
                catch (AliNotInitException e) {
                    onPurchaseResult(-4, e.getMessage());
                }
                catch (AliLackActivityException e) {
                    onPurchaseResult(-5, e.getMessage());
                }
            }
        });
    }

    @Subscribe(event = 7)
    void onCreateOrderSuccess(OrderInfo orderInfo) {
        // A null order info sends nothing to Unity.
        if (orderInfo != null) {
            onPurchaseResult(1, orderInfo.getOrderId());
        }
    }

    @Subscribe(event = 8)
    void onPayUserExit(OrderInfo orderInfo) {
        if (orderInfo != null) {
            onPurchaseResult(0, orderInfo.getOrderId());
        }
    }

    void onPurchaseResult(int code, String message) {
        Utils.LogD("onPurchaseResult: code=" + code + ", msg=" + message);
        sdk.onPurchaseResult(String.valueOf(code));
    }
}

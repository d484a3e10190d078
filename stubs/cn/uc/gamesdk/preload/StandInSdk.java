// Stand-in for the platform's sign-in and billing service. It answers through EventPublisher as
// the platform would: init done (201), login with a new session id (4), logout (13), exit (15),
// and every payment unpaid (8, the player left the pay screen). It can never report a payment.
package cn.uc.gamesdk.preload;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.util.UUID;

public class StandInSdk implements ISdk {
    static final String TAG = "StandInSdk";

    private final Application application;

    StandInSdk(Application application) {
        this.application = application;
    }

    @Override
    public void init(Activity activity, SDKParams params) {
        Log.i(TAG, "init for " + application.getPackageName());
        EventPublisher.instance().publish(201, "init done");
    }

    @Override
    public void execute(Activity activity, SDKParams params) {
        String function = params.getFunction();
        Log.i(TAG, "execute " + function);
        switch (function) {
            case "login":
                EventPublisher.instance().publish(4, UUID.randomUUID().toString());
                break;
            case "logout":
                EventPublisher.instance().publish(13, null);
                break;
            case "exit_sdk":
                EventPublisher.instance().publish(15, null);
                break;
            case "pay":
                EventPublisher.instance().publish(8, new OrderInfo(params.get("cpOrderId", "")));
                break;
            default:
                // set_switch_account_callback, submit_extend_data and exec_native_service are
                // taken: the log above records them.
                break;
        }
    }
}

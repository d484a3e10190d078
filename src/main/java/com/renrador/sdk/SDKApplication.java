/*
 * Application subclass that passes itself to AliSDK.Ins through OnApplicationCreate as soon as the
 * app process is created.
 */
package com.renrador.sdk;

import android.app.Application;

import com.renrador.frcs.aligames.AliSDK;

public class SDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        AliSDK.Ins.OnApplicationCreate(this);
    }
}

// Stand-in for the platform SDK's loader: hands out the stand-in implementation, StandInSdk.
package cn.uc.gamesdk.preload;

import android.app.Application;

import cn.gundam.sdk.shell.ISdk;

public class SdkLoader {
    private static final SdkLoader INSTANCE = new SdkLoader();

    private ISdk sdk;

    public static SdkLoader getInstance() {
        return INSTANCE;
    }

    public synchronized ISdk load(Application application) {
        if (sdk == null) {
            sdk = new StandInSdk(application);
        }
        return sdk;
    }
}

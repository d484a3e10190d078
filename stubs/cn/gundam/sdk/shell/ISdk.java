// Stand-in for the platform SDK's shell framework: what the loaded implementation offers.
package cn.gundam.sdk.shell;

import android.app.Activity;

import cn.gundam.sdk.shell.param.SDKParams;

public interface ISdk {
    void init(Activity activity, SDKParams params);

    void execute(Activity activity, SDKParams params);
}

// Stand-in for the platform SDK's shell framework: keeps the game's activity.
package cn.gundam.sdk.shell;

import android.app.Activity;

public class ActivityHolder {
    private static Activity activity;

    public static void setActivity(Activity activity) {
        ActivityHolder.activity = activity;
    }
}

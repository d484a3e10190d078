// Stand-in for the platform SDK: keeps the privacy manager the game hands in.
package cn.uc.gamesdk;

import cn.gundam.sdk.shell.open.SdkPrivacyManager;

public class GamePrivacyManager {
    private static SdkPrivacyManager privacyManager;

    public static void setPrivacyManager(SdkPrivacyManager privacyManager) {
        GamePrivacyManager.privacyManager = privacyManager;
    }
}

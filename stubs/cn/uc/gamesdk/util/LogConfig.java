// Stand-in for the platform SDK's log settings: no logs are collected.
package cn.uc.gamesdk.util;

public class LogConfig {
    public static boolean getLogCollect() {
        return false;
    }
}

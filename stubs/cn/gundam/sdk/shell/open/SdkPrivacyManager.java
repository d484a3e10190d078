// Stand-in for the platform SDK's shell framework: the privacy manager a game hands in.
package cn.gundam.sdk.shell.open;

public interface SdkPrivacyManager {
}

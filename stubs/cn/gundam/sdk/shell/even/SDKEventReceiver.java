// Stand-in for the platform SDK's shell framework: the receiver type that games subclass.
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver extends BaseReceiver {
}

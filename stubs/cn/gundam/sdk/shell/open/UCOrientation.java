// Stand-in for the platform SDK's shell framework: the screen orientation of the SDK's pages.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT
}

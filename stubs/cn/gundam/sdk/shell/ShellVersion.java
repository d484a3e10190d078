// Stand-in for the platform SDK's shell framework: keeps the shell's version.
package cn.gundam.sdk.shell;

public class ShellVersion {
    private static String version;

    public static void setVersion(String version) {
        ShellVersion.version = version;
    }
}

// Stand-in for the platform SDK's shell framework: thrown by UCGameSdk's calls.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}

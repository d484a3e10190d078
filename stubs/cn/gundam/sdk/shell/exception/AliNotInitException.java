// Stand-in for the platform SDK's shell framework: thrown by UCGameSdk's calls.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}

/*
 * Registers itself with UCGameSdk as soon as it is constructed, then turns login and logout calls
 * and their events into result strings for AliSDK. Login results take the form "code|message":
 * "0|" plus the session id on event 4, "1|" plus the reason on event 5, and -1 or -2 with the
 * exception text when the call cannot be made. Logout results are the bare code: 0 on event 13, 1
 * on event 14, and -1 or -2 on exceptions.
 */
package com.renrador.frcs.aligames;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;

public class LoginProcessor extends SDKEventReceiver
{
    AliSDK sdk;
    public LoginProcessor(AliSDK sdk) {
        this.sdk = sdk;
        sdk.sdk.registerSDKEventReceiver(this);
    }

    public void Login(String data) {
        try {
            // The data argument is not forwarded; login always receives null params.
            sdk.sdk.login(sdk.activity, null);
        }
        catch (AliNotInitException e) {
            loginResultHandle(-1, e.getMessage());
        }
        catch (AliLackActivityException e) {
            loginResultHandle(-2, e.getMessage());
        }
    }

    public void Logout() {
        try {
            sdk.sdk.logout(sdk.activity, null);
        }
        catch (AliNotInitException e) {
            logoutResultHandle(-1);
        }
        catch (AliLackActivityException e) {
            logoutResultHandle(-2);
        }
    }

    @Subscribe(event = 4)
    private void onLoginSucceed(String sessionId){
        loginResultHandle(0, sessionId);
    }

    @Subscribe(event = 5)
    private void onLoginFailed(String reason){
        loginResultHandle(1, reason);
    }

    @Subscribe(event = 13)
    private void onLogoutSucceed(){
        logoutResultHandle(0);
    }

    @Subscribe(event = 14)
    private void onLogoutFailed(){
        logoutResultHandle(1);
    }

    private void loginResultHandle(int code, String message) {
        // A null message is concatenated as the text "null", e.g. "1|null".
        sdk.onLoginResult(String.valueOf(code) + "|" + message);
    }

    private void logoutResultHandle(int code) {
        sdk.onLogoutResult(String.valueOf(code));
    }
}

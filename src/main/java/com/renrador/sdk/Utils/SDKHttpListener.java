/*
 * Receives SDKHttp results on the request's worker thread, with the caller's token.
 */
package com.renrador.sdk.Utils;

public interface SDKHttpListener {

    void OnHttpCallback(SDKHttp http, String content, Object userToken);

}

/*
 * Sends an HTTP POST on its own thread and hands the whole response body to a listener. Require
 * builds the request and starts the thread at once, returning the same object that is later passed
 * to the callback. run opens the connection, reads the response as UTF-8 and calls OnHttpCallback
 * on that worker thread along with the caller's userToken. On a bad URL or an I/O error the
 * exception is only printed and the listener is not called.
 */
package com.renrador.sdk.Utils;

import android.util.Log;

import com.renrador.sdk.Defines.Defines;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class SDKHttp implements Runnable {

    /**
     * Parameters must already be part of url; Encode escapes single values for it.
     */
    public static SDKHttp Require(String url, SDKHttpListener listener, Object userToken) {
        SDKHttp http = new SDKHttp(url, listener, userToken);
        new Thread(http).start();
        return http;
    }

    /**
     * Percent-encodes value as UTF-8 for use in a URL, e.g. "a b&c" becomes "a+b%26c".
     */
    public static String Encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 were unsupported, in which case the caller gets an empty string.
        return "";
    }

    private SDKHttp(String url, SDKHttpListener listener, Object userToken) {

        Log.d(Defines.LOG_TAG, "HTTP:" + url);

        this.url_ = url;
        this.listener_ = listener;
        this.userToken_ = userToken;
    }

    /**
     * Runs on the thread started by Require, not on the caller's thread.
     */
    @Override
    public void run() {
        try {
            URL url = new URL(url_);
            connection_ = (HttpURLConnection) url.openConnection();
            // The 5000 ms limit applies only to opening the connection; no read timeout is set
            // here.
            connection_.setConnectTimeout(5000);
            // The POST carries no request body; only the URL carries data.
            connection_.setRequestMethod("POST");

            InputStream is = connection_.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            StringBuilder sb = new StringBuilder();
            // readLine drops line terminators, so a body of a, newline, b reaches the listener as
            // ab.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            Log.d("Unity_SDKHttp", sb.toString());

            // The listener is optional. When present it is called on this worker thread, so any UI
            // work it does has to be posted back to the main thread.
            if (listener_ != null) {
                listener_.OnHttpCallback(this, sb.toString(), userToken_);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnecting also closes the response stream when reading stopped part way.
            if (connection_ != null) {
                connection_.disconnect();
            }
        }
    }

    private String url_;
    private SDKHttpListener listener_;
    private Object userToken_;

    /**
     * Kept as a field so that finally can disconnect it even when an exception cuts run short.
     */
    private HttpURLConnection connection_;
}

/*
 * Runs a real HTTP server on the loopback address and checks SDKHttp against it. Every path
 * answers the request method, a newline and Chinese text in UTF-8, with status 200 only for /ok
 * and 404 otherwise. The listener queues "userToken:content", and each test polls the queue with a
 * timeout. The expected content has no newline, so the body reaches the listener with its line
 * break removed.
 */
package com.renrador.sdk.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SDKHttpTest {
    final HttpServer server;
    final String url;
    final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    final SDKHttpListener listener = (http, content, userToken) -> received.add(userToken + ":" + content);

    public SDKHttpTest() throws Exception {
        // Port 0 lets the system pick a free port, which the next lines read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + "\n中文").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void requirePostsAndHandsTheBodyToTheListener() throws Exception {
        SDKHttp.Require(url + "/ok", listener, "token");
        assertEquals("token:POST中文", received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void errorStatusNeverReachesTheListener() throws Exception {
        SDKHttp.Require(url + "/missing", listener, "token");
        // No entry within one second is taken to mean that the listener is never called for a 404.
        assertNull(received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void encodeIsUtf8FormEncoding() {
        // Space becomes +, & becomes %26 and = becomes %3D, and 中 becomes its three UTF-8 bytes,
        // %E4%B8%AD.
        assertEquals("a+b%26c%3D%E4%B8%AD", SDKHttp.Encode("a b&c=中"));
    }
}

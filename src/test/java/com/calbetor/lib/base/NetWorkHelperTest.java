package com.calbetor.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NetWorkHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Capacity 4, and add throws when full; each test queues at most two requests and two answers.
     */
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
    private HttpServer server;
    private String base;

    /** answers each request with what the test queued: "500" for an error, else the text */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; base is built from the one it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            // Records the method, the v header and the body. getFirst gives null when the request
            // has no v header.
            received.add(exchange.getRequestMethod() + " v=" + exchange.getRequestHeaders().getFirst("v")
                    + " " + body.toString("UTF-8"));
            // Each request takes the next queued answer, in order.
            String answer = answers.poll();
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The status is 500 only for the exact text "500". The length counts bytes, not
            // characters: "好" is 3 bytes in UTF-8.
            exchange.sendResponseHeaders(answer.equals("500") ? 500 : 200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static class Result implements NetWorkListener {
        /**
         * Capacity 1: a listener answered twice makes add throw inside the callback.
         */
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(1);

        @Override
        public void onRequestSuccess(String result) {
            results.add("ok " + result);
        }

        @Override
        public void onRequestFailed(int code, String msg) {
            results.add(code + " " + msg);
        }

        String await() throws InterruptedException {
            // Waits up to 20 s; null means the listener was never called.
            return results.poll(20, TimeUnit.SECONDS);
        }
    }

    @Test
    public void encryptedPostSendsEncodedParamsWithDeviceFieldsAndDecodesReply() throws Exception {
        // log encodes the reply the way the server sends it, and the listener must receive it
        // decoded.
        answers.add(NetWorkHelper.log("{\"answer\":\"好\"}"));
        Result result = new Result();
        NetWorkHelper.makeHttpPostRequest(context, base + "config", new JSONObject("{\"a\":1}"), result);

        assertEquals("ok {\"answer\":\"好\"}", result.await());
        String request = received.poll(1, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("POST v=3 "));
        // substring(9) skips "POST v=3 ", which is 9 characters, and leaves the JSON body.
        JSONObject sent = new JSONObject(NetWorkHelper.log1(new JSONObject(request.substring(9)).getString("params")));
        assertEquals(1, sent.getInt("a"));
        // Device fields such as uId are added to the params before encoding.
        assertEquals(Tools.getUserId(context), sent.getString("uId"));
    }

    @Test
    public void plainPostAndGetPassTextAsIs() throws Exception {
        answers.add("plain reply");
        Result post = new Result();
        NetWorkHelper.makeHttpPostRequestWithoutEncry(context, base + "p", "{\"b\":2}", post);
        assertEquals("ok plain reply", post.await());
        // Unencrypted requests carry no v header, so it is recorded as null.
        assertEquals("POST v=null {\"b\":2}", received.poll(1, TimeUnit.SECONDS));

        answers.add("got");
        Result get = new Result();
        NetWorkHelper.makeHttpGetRequestWithoutEncry(context, base + "g", get);
        assertEquals("ok got", get.await());
        assertEquals("GET v=null ", received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void failuresAnswerTheListener() throws Exception {
        Result noUrl = new Result();
        // An empty URL fails with -1 without needing a queued answer.
        NetWorkHelper.makeHttpPostRequest(context, "", null, noUrl);
        assertEquals("-1 unavailable params!", noUrl.await());

        answers.add("500");
        Result error = new Result();
        NetWorkHelper.makeHttpGetRequestWithoutEncry(context, base + "e", error);
        assertTrue(error.await().startsWith("500 "));

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request fails with -1 before connecting.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        Result offline = new Result();
        NetWorkHelper.makeHttpPostRequest(context, base + "x", null, offline);
        assertEquals("-1 no network!", offline.await());
    }

    @Test
    public void nativeDecodingRejectsForeignText() {
        // log1 returns null for text that log didn't produce.
        assertNull(NetWorkHelper.log1("not encoded text"));
    }
}

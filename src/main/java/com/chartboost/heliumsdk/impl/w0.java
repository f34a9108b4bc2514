package com.chartboost.heliumsdk.impl;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request executor: sends the requests to the Helium servers with OkHttp on its thread pool.
 */
public class w0 {
    /**
     * Thread pool the requests run on.
     */
    public Executor a = Executors.newCachedThreadPool();
    /**
     * One client is shared by all requests, so OkHttp can reuse its connections.
     */
    public final OkHttpClient b = new OkHttpClient();

    /**
     * Runnable that fills a request's body, sends it and answers the request's listener with the
     * JSON reply or an {@link e0}: code 1 no connection, 2 server error, 3 empty reply.
     */
    public class a implements Runnable {
        public final b0 a;

        public a(b0 request) {
            this.a = request;
        }

        @Override
        public void run() {
            b0 request = a;
            // The body is filled here on the task's thread, just before sending, so the values it
            // reads are current at send time.
            request.a();
            a1.a("Helium request " + request.c + " " + request.b);
            Request.Builder builder = new Request.Builder().url(request.b);
            // Only POST gets a body; any other method goes out as GET, the builder's default.
            if (request.c.equals("POST"))
                builder.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), request.d.toString()));
            String body;
            // try-with-resources closes the response on every path.
            try (Response response = b.newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    // A status outside 2xx answers with code 2 without reading the body.
                    request.a.a(request, new e0("Helium server error " + response.code(), 2));
                    return;
                }
                // Read inside the try, since the body can't be read after the response is closed.
                body = response.body().string();
            } catch (IOException e) {
                // Any IOException, during the call or while reading the body, is reported as no
                // connection (code 1).
                request.a.a(request, new e0("No connection to the Helium server: " + e.getMessage(), 1));
                return;
            }
            JSONObject reply;
            try {
                reply = new JSONObject(body);
            } catch (JSONException e) {
                // an empty reply (or one that isn't a JSON object) holds nothing to answer with
                request.a.a(request, new e0("Empty reply from the Helium server", 3));
                return;
            }
            // The listener is called on the thread running this task.
            request.a.a(request, reply);
        }
    }
}

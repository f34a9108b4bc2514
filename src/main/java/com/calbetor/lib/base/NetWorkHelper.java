/*
 * Sends HTTP requests through one shared OkHttpClient and reports each outcome to a
 * NetWorkListener. The JSON POST path runs on a new thread. It looks up the advertising id, adds
 * app and device fields to the body, wraps the body's text under "params" after passing it through
 * the native log, and sends it. When encry is set, it passes a successful response through log1
 * before calling back. The two WithoutEncry methods send the body or URL as given. Parameter and
 * network failures are reported to the listener synchronously on the caller's thread, while
 * results arrive on OkHttp's callback threads.
 */
package com.calbetor.lib.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 描述:网络请求封装
 */
public class NetWorkHelper {

    /**
     * Every POST body, whether wrapped or raw, is sent with this JSON content type.
     */
    static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    static {
        // The static initializer runs on first use of the class, so the native library is loaded
        // before log, log1 or nativeKey can be called. FileHelper's use of those methods also
        // triggers it.
        System.loadLibrary("base");
    }

    /**
     * Created lazily by whichever request method runs first, then reused by all of them. The POST
     * path builds the client with Proxy.NO_PROXY, while the other two create a default client, so
     * the first caller decides which configuration is shared.
     */
    static OkHttpClient httpClient = null;

    /**
     * post请求，默认按加密方式处理
     * @param listener 请求返回回调
     */
    public static void makeHttpPostRequest(final Context context, final String url, final JSONObject body,
                                           final NetWorkListener listener) {
        // Defaults encry to true, so a successful response body goes through log1 before it
        // reaches the listener.
        makeHttpPostRequest(context, true, url, body, listener);
    }

    public static void makeHttpPostRequest(final Context context, final boolean encry, final String url, final JSONObject body,
                                           final NetWorkListener listener) {

        // A null context or empty URL reports code -1 and sends nothing. A null body is allowed
        // here and is replaced with an empty object later.
        if (null == context || TextUtils.isEmpty(url)) {
            if (null != listener) {
                listener.onRequestFailed(-1, "unavailable params!");
            }
            return;
        }
        if (!Tools.isNetworkAvailable(context)) {
            if (null != listener) {
                listener.onRequestFailed(-1, "no network!");
            }
            return;
        }

        if (null == httpClient) {
            httpClient = new OkHttpClient().newBuilder().proxy(Proxy.NO_PROXY).build();
        }
        // The advertising-id lookup blocks and must not run on the main thread, which is why body
        // building happens on this thread too. The thread ends once the call is enqueued.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 非UI线程执行耗时操作
                if (TextUtils.isEmpty(Tools.advertisingId)) {
                    AdvertisingIdClient.Info info = null;
                    try {
                        info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        Tools.advertisingId = info == null ? null : info.getId();
                    } catch (Exception e) {
                    }
                }

                // A non-null caller object is changed in place, so the added fields stay visible
                // in the caller's JSONObject afterwards.
                JSONObject bodyTemp = body;
                if (bodyTemp == null) {
                    bodyTemp = new JSONObject();
                }

                PackageInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                }catch (Exception e){}

                try {
                    // 包名
                    if(!bodyTemp.has("packageName")) {
                        bodyTemp.put("packageName", context.getPackageName());
                    }
                    // 平台
                    if(!bodyTemp.has("platform")){
                        bodyTemp.put("platform", "android");
                    }
                    // 版本
                    if(!bodyTemp.has("_cloudApiVersion")) {
                        bodyTemp.put("_cloudApiVersion", 3);
                    }
                    // uid
                    if(!bodyTemp.has("uId")){
                        bodyTemp.put("uId", Tools.getUserId(context));
                    }
                    // did
                    if (!bodyTemp.has("dId")) {
                        bodyTemp.put("dId", Tools.getDeviceId(context));
                    }
                    // idfa
                    bodyTemp.put("idfa", Tools.advertisingId);
                    bodyTemp.put("mac", Tools.getMacAddress());
                    // 应用版本
                    if(packageInfo != null){
                        bodyTemp.put("versionName", packageInfo.versionName);
                        bodyTemp.put("versionCode", packageInfo.versionCode);
                    }
                } catch (Exception e) {
                }

                JSONObject sendJsonObject;
                try {
                    // 加密
                    sendJsonObject = new JSONObject();
                    // The server receives one field, "params", holding the converted text of the
                    // whole body. If wrapping throws, the unwrapped body is sent as it is.
                    sendJsonObject.put("params", NetWorkHelper.log(bodyTemp.toString()));
                } catch (Exception e) {
                    sendJsonObject = bodyTemp;
                }

                RequestBody requestBody = RequestBody.create(jsonMediaType, sendJsonObject.toString());

                // The header value "3" matches the _cloudApiVersion added to the body.
                Request request = new Request.Builder()
                        .addHeader("v", "3")
                        .url(url)
                        .post(requestBody)
                        .build();

                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (null != listener) {
                            listener.onRequestFailed(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // Reading string() also closes the response. The failure branch closes
                            // it explicitly before reporting the code and message.
                            String data = response.body().string();

                            // With encry false, the raw response text is passed to the listener
                            // unchanged.
                            if(encry) {
                                data = log1(data);
                            }
                            if (null != listener) {
                                listener.onRequestSuccess(data);
                            }
                        } else {
                            response.close();
                            if (null != listener) {
                                listener.onRequestFailed(response.code(), response.message());
                            }
                        }
                    }
                });
            }
        });
        thread.start();
    }
    /**
     * Unlike the JSON path, this runs on the caller's thread and sends the string as given, with
     * no added fields, no header and no log step. A null body is rejected with code -1.
     */
    public static void makeHttpPostRequestWithoutEncry(final Context context, final String url, final String body, final NetWorkListener listener) {
        if (null == context || TextUtils.isEmpty(url) || null == body) {

            if (null != listener) {
                listener.onRequestFailed(-1, "unavailable params!");
            }
            return;
        }
        // With a null listener this condition is false, so an offline device still tries to send
        // the request.
        if (!Tools.isNetworkAvailable(context) && null != listener) {
            listener.onRequestFailed(-1, "no network!");
            return;
        }
        if (null == httpClient) {
            httpClient = new OkHttpClient();
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, body);

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (null != listener) {
                    listener.onRequestFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    if (null != listener) {
                        listener.onRequestSuccess(data);
                    }
                } else {
                    response.close();
                    if (null != listener) {
                        // Here the failure message is response.toString() rather than message(),
                        // so it includes the request URL and status line.
                        listener.onRequestFailed(response.code(), response.toString());
                    }
                }
            }
        });
    }

    /**
     * GET 请求
     *
     * @param listener 请求回调
     */
    public static void makeHttpGetRequestWithoutEncry(Context context, String url, final NetWorkListener listener) {
        // This is a plain GET with no body, header or conversion, and the response text is
        // returned to the listener unchanged.
        if (null == context || TextUtils.isEmpty(url)) {
            if (null != listener) {
                listener.onRequestFailed(-1, "unavailable url!");
            }
            return;
        }
        if (!Tools.isNetworkAvailable(context)) {
            if (null != listener) {
                listener.onRequestFailed(-1, "no network!");
            }
            return;
        }
        if (null == httpClient) {
            httpClient = new OkHttpClient();
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (null != listener) {
                    listener.onRequestFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    if (null != listener) {
                        listener.onRequestSuccess(data);
                    }
                } else {
                    response.close();
                    if (null != listener) {
                        listener.onRequestFailed(response.code(), response.message());
                    }
                }
            }
        });
    }


    /**
     * On Ice Cream Sandwich and newer, the proxy comes from the http.proxyHost and http.proxyPort
     * system properties. A missing port becomes -1 and counts as no proxy, and a port that is not
     * a number throws NumberFormatException. Example: a non-empty host with port "8888" returns
     * true.
     */
    private static boolean hasSetProxy(Context context) {
        String host;
        int port;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            port = Integer.parseInt(portStr != null ? portStr : "-1");
        } else {
            host = android.net.Proxy.getHost(context);
            port = android.net.Proxy.getPort(context);
        }
        return !TextUtils.isEmpty(host) && port != -1;
    }

    /**
     * These native methods are bound from the library loaded in the static block.
     */
    public static native String nativeKey();

    /**
     * log is applied to outgoing POST bodies and to file writes, and log1 to responses and to file
     * reads.
     */
    public static native String log(String apiParams);
    public static native String log1(String apiParams);
}

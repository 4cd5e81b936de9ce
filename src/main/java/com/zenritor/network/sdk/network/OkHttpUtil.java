/*
 * Posts a JSON body with OkHttp and turns the reply into a single callback on the main thread.
 * post resolves a path against UrlInfo's host and can add a body-level logging interceptor. It
 * then enqueues the call. On OkHttp's thread the reply body is read and the Result envelope is
 * unwrapped. The outcome, either the parsed bean or an error string, goes to onMain, which posts
 * it through a main-looper Handler. Each reply path ends in one call to either onJavaBeanResult or
 * onJavaFailure.
 */
package com.zenritor.network.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenritor.network.sdk.bean.Result;
import com.zenritor.network.sdk.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * JSON posts whose reply is a Result envelope; a reply with succ true hands its data, parsed into
 * the callback's bean class, to onJavaBeanResult.
 */
public class OkHttpUtil {
    /**
     * The content type of every request body, UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    /**
     * The shared client. Logging posts use a client derived through newBuilder, which shares this
     * client's connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * @param url  a full address, or a path that starts with "/" on UrlInfo's host
     * @param log  whether to log the request and reply bodies
     */
    public static <T> void post(String url, String json, boolean log, final JavaBeanCallBack<T> callBack) {
        // Only a leading slash marks a path: "/wifi/x" becomes the host followed by "/wifi/x".
        // Anything else, including "wifi/x", is used unchanged and may then fail to parse.
        String fullUrl = url.startsWith("/") ? UrlInfo.getHost() + url : url;
        OkHttpClient client = CLIENT;
        if (log) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            client = CLIENT.newBuilder().addInterceptor(logging).build();
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an address it cannot parse.
            // That failure is still delivered on the main thread, like every other outcome.
            request = new Request.Builder().url(fullUrl).post(RequestBody.create(json, JSON)).build();
        } catch (IllegalArgumentException e) {
            onMain(() -> callBack.onJavaFailure(e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> callBack.onJavaFailure(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String error;
                T bean = null;
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    // A non-2xx status skips parsing and leaves result null, so it is reported as
                    // "HTTP " plus the code, for example "HTTP 404". Gson also returns null for an
                    // empty body.
                    Result result = response.isSuccessful() ? GSON.fromJson(body, Result.class) : null;
                    if (result == null) {
                        error = "HTTP " + response.code();
                    } else if (!result.isSucc()) {
                        error = result.getMsg();
                    } else {
                        // The envelope's data is parsed a second time, into the callback's own
                        // bean class.
                        bean = GSON.fromJson(result.getData(), callBack.getBeanClass());
                        error = null;
                    }
                } catch (Exception e) {
                    error = e.toString();
                } finally {
                    // Closing in finally releases the connection whether or not reading succeeded.
                    response.close();
                }
                LogUtil.d("post " + fullUrl + (error == null ? " ok" : " failed: " + error));
                // The results are copied into final locals so the main-thread lambda can capture
                // them.
                final T result = bean;
                final String failure = error;
                onMain(() -> {
                    if (failure == null) {
                        callBack.onJavaBeanResult(result);
                    } else {
                        callBack.onJavaFailure(failure);
                    }
                });
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

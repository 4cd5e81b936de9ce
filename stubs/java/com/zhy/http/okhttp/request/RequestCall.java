// Stand-in for com.zhy.http.okhttp (okhttputils): sends a built request on okhttp3's own threads
// and hands the result to the callback on the main thread, as the library does.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Enqueues the request on the shared client, then on the main thread passes the body text on a 2xx
 * code, or else calls onError with an IOException; the id is always 0.
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        final IOException e = new IOException("request failed, response's code is : " + r.code());
                        main.post(() -> callback.onError(call, e, 0));
                        return;
                    }
                    final String text = r.body().string();
                    main.post(() -> callback.onResponse(text, 0));
                } catch (final IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}

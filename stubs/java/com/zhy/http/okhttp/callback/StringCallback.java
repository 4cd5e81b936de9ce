// Stand-in for com.zhy.http.okhttp (okhttputils): the callback that gets a response as a string.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}

package com.zenritor.network.sdk.network;

import com.zenritor.network.sdk.util.LogUtil;

/**
 * Receives a reply parsed from the Result envelope's data into T. OkHttpUtil calls both methods on
 * the main thread.
 */
public abstract class JavaBeanCallBack<T> {
    private final Class<T> clazz;

    public JavaBeanCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Class<T> getBeanClass() {
        return clazz;
    }

    protected abstract void onJavaBeanResult(T bean);

    protected void onJavaFailure(String msg) {
        LogUtil.e("request failed: " + msg);
    }
}

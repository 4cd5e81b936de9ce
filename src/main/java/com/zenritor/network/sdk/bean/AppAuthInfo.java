/*
 * A serializable holder for the app's session id, appKey, appSecret, appSha1 and package name.
 * Each field is read and written only through plain getters and setters, with no checks. Any field
 * stays null until its setter is called. Nothing in this class builds or validates the JSON that
 * carries these values.
 */
package com.zenritor.network.sdk.bean;

import java.io.Serializable;

/**
 * The app's credentials and identity that every core-app launch sends as JSON.
 */
public class AppAuthInfo implements Serializable {
    private String sessionId;
    private String appKey;
    private String appSecret;
    private String appSha1;
    private String packageName;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppSha1() {
        return appSha1;
    }

    public void setAppSha1(String appSha1) {
        this.appSha1 = appSha1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

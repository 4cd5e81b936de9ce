/*
 * Holds the two session ids from a login response. It has no setters, so the values arrive only
 * through deserialization, and either getter may return null.
 */
package com.zenritor.network.sdk.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    private String sessionId;
    private String secondSessionId;

    public String getSessionId() {
        return sessionId;
    }

    public String getSecondSessionId() {
        return secondSessionId;
    }
}

/*
 * Generic server response wrapper. It holds status fields (code, recode, succ) and two message
 * fields, and keeps the payload as a raw Gson JsonElement for the caller to parse into a concrete
 * type. getMsg turns null into "", while getMessage can return null.
 */
package com.zenritor.network.sdk.bean;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class Result implements Serializable {
    private int code;
    private String message;
    private String msg;
    private int recode;
    private boolean succ;
    private JsonElement data;

    public int getRecode() {
        return recode;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public boolean isSucc() {
        return succ;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * WifiBean is a non-static inner class, so Java code that creates one needs an enclosing
     * Result instance.
     */
    public class WifiBean implements Serializable {
        private double reliableRate;
        private String wifiMap;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public String getWifiMap() {
            return wifiMap;
        }

        public double getReliableRate() {
            return reliableRate;
        }
    }
}

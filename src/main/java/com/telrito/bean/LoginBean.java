/*
 * Carries the msg and flog strings of a login reply, with getters, setters and a toString that
 * prints both. Neither value is checked, so either may be null.
 */
package com.telrito.bean;

public class LoginBean {

    private String msg;
    private String flog;

    public String getFlog() {
        return flog;
    }

    public String getMsg() {
        return msg;
    }

    public void setFlog(String flog) {
        this.flog = flog;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "msg='" + msg + '\'' +
                ", flog='" + flog + '\'' +
                '}';
    }
}

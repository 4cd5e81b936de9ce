/*
 * Holds three String values, confidence, reqid and time, with plain getters and setters and no
 * logic. confidence is a String, so a numeric comparison needs the caller to parse it first.
 */
package com.telrito.bean;

public class FaceBean {

    private String confidence;
    private String reqid;
    private String time;

    public String getConfidence() {
        return confidence;
    }

    public String getReqid() {
        return reqid;
    }

    public String getTime() {
        return time;
    }

    public void setConfidence(String confidence) {
        this.confidence = confidence;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

/*
 * Holds ten String fields for one device result, with plain getters and setters and no logic. It
 * has the five fields of OrdeDevResultBean plus status, storeid, reason, path and assetid. Seven
 * of its fields (devsno, ret, status, storeid, reason, path, assetid) share names with ClassBean,
 * so the same JSON keys can populate either class. Copying between them is not done here.
 */
package com.telrito.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so replies carrying
 * extra keys still map onto these ten fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrdeDevResultBean2 {

    private String checkflog;
    /**
     * With the getter named getCheckWay, the matching JSON key is checkWay with a capital W; a key
     * spelled checkway would be treated as unknown and dropped.
     */
    private String checkWay;
    private String billid;
    private String devsno;
    private String ret;
    private String status;
    private String storeid;
    private String reason;
    /**
     * Just a String; nothing here checks that it names an existing file.
     */
    private String path;
    private String assetid;

    public String getAssetid() {
        return assetid;
    }

    public String getBillid() {
        return billid;
    }

    public String getCheckWay() {
        return checkWay;
    }

    public String getCheckflog() {
        return checkflog;
    }

    public String getDevsno() {
        return devsno;
    }

    public String getPath() {
        return path;
    }

    public String getReason() {
        return reason;
    }

    public String getRet() {
        return ret;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setAssetid(String assetid) {
        this.assetid = assetid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public void setCheckWay(String checkWay) {
        this.checkWay = checkWay;
    }

    public void setCheckflog(String checkflog) {
        this.checkflog = checkflog;
    }

    public void setDevsno(String devsno) {
        this.devsno = devsno;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    /**
     * Lists all ten fields in declaration order, with null values printed as the word null inside
     * quotes.
     */
    @Override
    public String toString() {
        return "OrdeDevResultBean2{" +
                "checkflog='" + checkflog + '\'' +
                ", checkWay='" + checkWay + '\'' +
                ", billid='" + billid + '\'' +
                ", devsno='" + devsno + '\'' +
                ", ret='" + ret + '\'' +
                ", status='" + status + '\'' +
                ", storeid='" + storeid + '\'' +
                ", reason='" + reason + '\'' +
                ", path='" + path + '\'' +
                ", assetid='" + assetid + '\'' +
                '}';
    }
}

/*
 * Holds one device record mapped from JSON with Jackson: fifteen String properties plus an int
 * image and a derived date. Every property has a plain getter and setter except simpledate. Its
 * getter recomputes the value from allocattime whenever allocattime is non-empty, and it also
 * stores the result. A read can therefore replace a value given earlier through setSimpledate.
 */
package com.telrito.bean;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, JSON properties that have no matching field or setter are skipped
 * instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassBean {


    private String category;  //型号
    private String vendor;  //厂商
    private String status;  //设备状态
    private String devsno;  //设备串号
    private String storeid;  //保管员编码
    private String ret;  //成功标志
    private String reason;  //失败原因
    private String allocattime;  //领用时间
    private String allocatname;  //领用编码
    private String staffname;  //领用员工
    private String operatype;  //操作类型
    private String operatypes;  //操作状态
    private String applyflog;  //申请类型
    private String path;  //照片路径
    private String assetid;  //标识id

    /**
     * A primitive int, so it is 0 whenever neither the JSON nor a caller sets it.
     */
    private int image;
    /**
     * Filled either by setSimpledate or as a side effect of getSimpledate, which copies the first
     * ten characters of allocattime into it.
     */
    private String simpledate;  //领用时间的日期部分

    public String getAllocatname() {
        return allocatname;
    }

    public String getAllocattime() {
        return allocattime;
    }

    public String getApplyflog() {
        return applyflog;
    }

    public String getAssetid() {
        return assetid;
    }

    public String getCategory() {
        return category;
    }

    public String getDevsno() {
        return devsno;
    }

    public int getImage() {
        return image;
    }

    public String getOperatype() {
        return operatype;
    }

    public String getOperatypes() {
        return operatypes;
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

    /**
     * When allocattime is neither null nor empty, the first ten characters are cut off, stored in
     * simpledate, logged and returned. For an allocattime shaped like yyyy-MM-dd HH:mm:ss, the
     * result is the yyyy-MM-dd part. A non-empty allocattime shorter than ten characters makes
     * substring throw StringIndexOutOfBoundsException. For null or empty allocattime, the last
     * stored simpledate is returned unchanged, which is null if nothing ever set it.
     */
    public String getSimpledate() {
        // "".equals(...) is safe on null, so a null allocattime reaches the inner null check
        // instead of throwing here.
        if (!"".equals(allocattime)){
            if (allocattime!=null){
                simpledate = allocattime.substring(0,10);
                // Logs at warn level on every call that derives a date, so repeated reads in a
                // list produce repeated log lines.
                Log.w("时间简写",simpledate);
                return simpledate;
            }else {
                return simpledate;
            }
        }else {
            return simpledate;
        }

    }

    public String getStaffname() {
        return staffname;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreid() {
        return storeid;
    }

    public String getVendor() {
        return vendor;
    }



    public void setAllocatname(String allocatname) {
        this.allocatname = allocatname;
    }

    public void setAllocattime(String allocattime) {
        this.allocattime = allocattime;
    }

    public void setApplyflog(String applyflog) {
        this.applyflog = applyflog;
    }

    public void setAssetid(String assetid) {
        this.assetid = assetid;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDevsno(String devsno) {
        this.devsno = devsno;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setOperatype(String operatype) {
        this.operatype = operatype;
    }

    public void setOperatypes(String operatypes) {
        this.operatypes = operatypes;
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

    public void setSimpledate(String simpledate) {
        this.simpledate = simpledate;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * The simpledate printed here is the last stored value; it is not recomputed, so it can lag
     * behind allocattime until getSimpledate is called.
     */
    @Override
    public String toString() {
        return "ClassBean{" +
                "category='" + category + '\'' +
                ", vendor='" + vendor + '\'' +
                ", status='" + status + '\'' +
                ", devsno='" + devsno + '\'' +
                ", storeid='" + storeid + '\'' +
                ", ret='" + ret + '\'' +
                ", reason='" + reason + '\'' +
                ", allocattime='" + allocattime + '\'' +
                ", allocatname='" + allocatname + '\'' +
                ", staffname='" + staffname + '\'' +
                ", operatype='" + operatype + '\'' +
                ", operatypes='" + operatypes + '\'' +
                ", applyflog='" + applyflog + '\'' +
                ", path='" + path + '\'' +
                ", assetid='" + assetid + '\'' +
                ", image=" + image +
                ", simpledate='" + simpledate + '\'' +
                '}';
    }
}

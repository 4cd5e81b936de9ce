/*
 * Holds sixteen String properties with plain getters and setters and no logic. Every value starts
 * as null and is stored exactly as given. Times and counts are kept as text, so no parsing or
 * format check happens here. Unlike ClassBean, this class has no @JsonIgnoreProperties. A Jackson
 * ObjectMapper at default settings would therefore fail on any JSON property that does not match
 * one of these fields.
 */
package com.telrito.bean;

public class DbBean {


    private String allocatid;
    private String checker;
    private String applyuser;
    /**
     * The time fields (applytime, checktime, sendtime, gettime) are plain Strings, so ordering or
     * comparing them depends on whatever format the producer used.
     */
    private String applytime;
    /**
     * Free text; nothing here limits the set of values that status may hold.
     */
    private String status;
    private String checktime;
    private String applyreson;
    private String checkreson;
    private String sns;
    /**
     * ontdevnum and ottdevnum are Strings, so any arithmetic needs Integer.parseInt or similar
     * first. That call throws NumberFormatException on an empty or non-numeric value.
     */
    private String ontdevnum;
    private String ottdevnum;
    private String sendtime;
    private String gettime;
    /**
     * snslist is independent of sns; setting one never updates the other.
     */
    private String snslist;
    private String applyname;
    private String checkname;

    public String getAllocatid() {
        return allocatid;
    }

    public String getApplyname() {
        return applyname;
    }

    public String getApplyreson() {
        return applyreson;
    }

    public String getApplytime() {
        return applytime;
    }

    public String getApplyuser() {
        return applyuser;
    }

    public String getChecker() {
        return checker;
    }

    public String getCheckname() {
        return checkname;
    }

    public String getCheckreson() {
        return checkreson;
    }

    public String getChecktime() {
        return checktime;
    }

    public String getGettime() {
        return gettime;
    }

    public String getOntdevnum() {
        return ontdevnum;
    }

    public String getOttdevnum() {
        return ottdevnum;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getSns() {
        return sns;
    }

    public String getSnslist() {
        return snslist;
    }

    public String getStatus() {
        return status;
    }

    public void setAllocatid(String allocatid) {
        this.allocatid = allocatid;
    }

    public void setApplyname(String applyname) {
        this.applyname = applyname;
    }

    public void setApplyreson(String applyreson) {
        this.applyreson = applyreson;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public void setApplyuser(String applyuser) {
        this.applyuser = applyuser;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public void setCheckname(String checkname) {
        this.checkname = checkname;
    }

    public void setCheckreson(String checkreson) {
        this.checkreson = checkreson;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }

    public void setGettime(String gettime) {
        this.gettime = gettime;
    }

    public void setOntdevnum(String ontdevnum) {
        this.ontdevnum = ontdevnum;
    }

    public void setOttdevnum(String ottdevnum) {
        this.ottdevnum = ottdevnum;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public void setSns(String sns) {
        this.sns = sns;
    }

    public void setSnslist(String snslist) {
        this.snslist = snslist;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Starts with a bare brace and no class name, and wraps each value in single quotes. The
     * output looks like JSON but is not valid JSON, and a null field prints as the word null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "allocatid='" + allocatid + '\'' +
                ", checker='" + checker + '\'' +
                ", applyuser='" + applyuser + '\'' +
                ", applytime='" + applytime + '\'' +
                ", status='" + status + '\'' +
                ", checktime='" + checktime + '\'' +
                ", applyreson='" + applyreson + '\'' +
                ", checkreson='" + checkreson + '\'' +
                ", sns='" + sns + '\'' +
                ", ontdevnum='" + ontdevnum + '\'' +
                ", ottdevnum='" + ottdevnum + '\'' +
                ", sendtime='" + sendtime + '\'' +
                ", gettime='" + gettime + '\'' +
                ", snslist='" + snslist + '\'' +
                ", applyname='" + applyname + '\'' +
                ", checkname='" + checkname + '\'' +
                '}';
    }
}

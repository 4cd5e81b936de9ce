/*
 * Describes one test point in a Wi-Fi survey: its order label, its place on a plan, the Wi-Fi it
 * joined, measured speeds and quality figures, judgement texts for each figure, and operator
 * signals. Most string fields start as empty strings and the plan coordinates start at 0.5, so a
 * new instance can be read without null checks on those fields. toString turns the whole object
 * into JSON with Gson, so printing or logging an instance gives its JSON form. The running flag is
 * transient and never appears in that output.
 */
package com.zenritor.network.sdk.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public final class TestPosition implements Serializable, Cloneable {
    private int isNormalTestProcess;
    private String sequence = "";   //测试点顺序
    private boolean isCheckDel;   //是否要删掉
    private int type;      //测速类型
    /**
     * Float here, whereas SpeedUploadData keeps speeds as strings, so values copied across need
     * parsing or formatting.
     */
    private float downloadSpeed;  //下载速率
    private String downloadSpeedUrl=""; //下载速率链接
    private String uploadSpeedUrl=""; //上传速率链接
    private float downloadUpload;
    private String channel = ""; //信道
    private String bandwidth = "";  //带宽
    private String frequency = ""; //频率
    private float fieldStrength; //场强
    /**
     * Unlike the nearby strings, this one starts as null, so Gson output leaves it out until it is
     * set. The same holds for psList and testDesc.
     */
    private String serialNo;//序列号
    private String position = "";  //位置
    private String mac = "";//mac 地址
    private String accessPoint = "";//接入点wifi ssid
    private int lineType; // 线路类型
    private float pingDelay;//时延
    private float packageLoss; //丢包率
    private float adjacentChannelInterference;
    //场强评价结果
    private String fsJudge = "";
    //时延评价结果
    private String pdJudge = "";
    //干扰评价结果
    private String ciJudge = "";
    //丢包率评价结果
    private String plJudge = "";
    //运营商
    private List<ProviderSignal> psList;
    private float maxDownloadSpeed;
    private float maxUploadSpeed;
    /**
     * transient keeps this out of Java serialization and out of Gson output, so a copy rebuilt
     * from either form reads false.
     */
    private transient boolean isTestRunning;//是否正在测试
    /**
     * Defaults place a new point at 0.5, 0.5; the setters make no range check on later values.
     */
    private float x = 0.5f;
    private float y = 0.5f;
    private boolean isSpeedTest; //是否正在测速
    private String testDesc;//测试描述

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }


    public float getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(float downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }


    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public float getFieldStrength() {
        return fieldStrength;
    }

    public void setFieldStrength(float fieldStrength) {
        this.fieldStrength = fieldStrength;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }


    public String getAccessPoint() {
        return accessPoint;
    }

    public void setAccessPoint(String accessPoint) {
        this.accessPoint = accessPoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public float getPingDelay() {
        return pingDelay;
    }

    public void setPingDelay(float pingDelay) {
        this.pingDelay = pingDelay;
    }

    public float getPackageLoss() {
        return packageLoss;
    }

    public void setPackageLoss(float packageLoss) {
        this.packageLoss = packageLoss;
    }

    public float getAdjacentChannelInterference() {
        return adjacentChannelInterference;
    }

    public void setAdjacentChannelInterference(float adjacentChannelInterference) {
        this.adjacentChannelInterference = adjacentChannelInterference;
    }

    public String getFsJudge() {
        return fsJudge;
    }

    public void setFsJudge(String fsJudge) {
        this.fsJudge = fsJudge;
    }

    public String getPdJudge() {
        return pdJudge;
    }

    public void setPdJudge(String pdJudge) {
        this.pdJudge = pdJudge;
    }

    public String getCiJudge() {
        return ciJudge;
    }

    public void setCiJudge(String ciJudge) {
        this.ciJudge = ciJudge;
    }

    public String getPlJudge() {
        return plJudge;
    }

    public void setPlJudge(String plJudge) {
        this.plJudge = plJudge;
    }

    public List<ProviderSignal> getPsList() {
        return psList;
    }

    public void setPsList(List<ProviderSignal> psList) {
        this.psList = psList;
    }


    public boolean isTestRunning() {
        return isTestRunning;
    }

    public void setTestRunning(boolean testRunning) {
        isTestRunning = testRunning;
    }

    public float getDownloadUpload() {
        return downloadUpload;
    }

    public void setDownloadUpload(float downloadUpload) {
        this.downloadUpload = downloadUpload;
    }

    public float getMaxDownloadSpeed() {
        return maxDownloadSpeed;
    }

    public void setMaxDownloadSpeed(float maxDownloadSpeed) {
        this.maxDownloadSpeed = maxDownloadSpeed;
    }


    public float getMaxUploadSpeed() {
        return maxUploadSpeed;
    }

    public void setMaxUploadSpeed(float maxUploadSpeed) {
        this.maxUploadSpeed = maxUploadSpeed;
    }

    public void setDownloadSpeedUrl(String downloadSpeedUrl) {
        this.downloadSpeedUrl = downloadSpeedUrl;
    }

    public void setUploadSpeedUrl(String uploadSpeedUrl) {
        this.uploadSpeedUrl = uploadSpeedUrl;
    }

    public String getDownloadSpeedUrl() {
        return downloadSpeedUrl;
    }

    public String getUploadSpeedUrl() {
        return uploadSpeedUrl;
    }

    /**
     * Builds a fresh Gson on each call and serializes every non-transient field. Null fields are
     * left out by default, and a NaN or infinite value in any float field makes Gson throw
     * IllegalArgumentException instead of returning text.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

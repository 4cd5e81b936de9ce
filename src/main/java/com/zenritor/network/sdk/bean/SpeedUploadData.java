/*
 * Carries one network test record as a plain serializable bean: where and by whom it was taken,
 * the device, the measured Wi-Fi figures with the nearby Wi-Fi list, and the mobile operator's
 * cell values. It holds no logic. Every method reads or writes one field, so all filling and
 * checking happens in callers. Speeds are kept as strings here, while TestPosition keeps them as
 * floats, so moving values between the two needs a conversion in the caller. The operator cell
 * values are boxed and start as null, which makes their int getters depend on the setters having
 * run first.
 */
package com.zenritor.network.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class SpeedUploadData implements Serializable {
    private String locate; // 位置
    private String phone; // 接入人 => 本机手机号
    private String cityCode; // 城市代码
    private String cityName; // 城市名称
    private String accessPoint; // 接入点 => SSID
    // 手机信息
    private String devType; // 设备型号 => 手机型号
    private String phoneFacturer; // 手机厂商
    private String manufacturer; // 设备厂商
    /**
     * Latitude and longitude share this one string, and the caller sets the separator and order;
     * nothing here parses it.
     */
    private String point; // 设备经纬度
    private String mac; // 手机Mac
    /**
     * Stored as a bare int code with no check, so 0 is what a record carries until the setter
     * runs.
     */
    private int lineType; // 线路类型
    private String model; // 型号

    // 测试获得的网络信息
    private float bandwidth; // 带宽
    private float fieldStrength; // 场强
    private float pingDelay; // 时延
    private float packageLoss; // 丢包率
    private String downloadSpeedUrl; // 测速URL
    private String uploadSpeedUrl;
    /**
     * Kept as text, so any unit or number format is whatever the caller wrote; nothing in this
     * class parses or validates it, and the same holds for the upload and peak speeds below.
     */
    private String downloadSpeed;  // 下载速率
    private String uploadSpeed;  // 上传速率
    private String maxDownloadSpeed;  // 单次测试的最大下载
    private String maxUploadSpeed;   // 单次测试的最大上传
    private float channelInterference; // 同频干扰 => 数值
    private String channel; // 信道
    private String frequency; // 主频率
    /**
     * Starts as null rather than an empty list, so readers must handle a record whose chart was
     * never set.
     */
    private List<WifiEntity> chart; // wifi信息
    /**
     * Bare int code with no range check; 0 until setType runs.
     */
    private int type; // 测试类型
    private float signalScore; // 信号评分
    private String signalLevel; // 信号等级
    private long testTime;

    // 运营商网络信息
    private Integer providerType; // 运营商类型
    private String providerName; // 运营商名称
    /**
     * These cell values are boxed Integers left null until set, while their getters return int.
     * Calling any of those getters before its setter unboxes null and throws NullPointerException.
     */
    private Integer gsm;
    private Integer wcdma;
    private Integer cdma2000;
    private Integer lte;
    private Integer eci;
    private Integer pci;
    private Integer earfcn;
    private Integer snr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String provinceName;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setLocate(String locate) {
        this.locate = locate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAccessPoint() {
        return accessPoint;
    }

    public void setAccessPoint(String accessPoint) {
        this.accessPoint = accessPoint;
    }

    /**
     * Exposed as deviceType while the field is devType, so bean-property tools and field-based
     * serializers such as Gson see different names for the same value.
     */
    public String getDeviceType() {
        return devType;
    }

    public void setDeviceType(String devType) {
        this.devType = devType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public float getSignalScore() {
        return signalScore;
    }

    public void setSignalScore(float signalScore) {
        this.signalScore = signalScore;
    }

    public String getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(String signalLevel) {
        this.signalLevel = signalLevel;
    }

    public float getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(float bandwidth) {
        this.bandwidth = bandwidth;
    }

    public float getFieldStrength() {
        return fieldStrength;
    }

    public void setFieldStrength(float fieldStrength) {
        this.fieldStrength = fieldStrength;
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

    public String getDownloadSpeedUrl() {
        return downloadSpeedUrl;
    }

    public void setDownloadSpeedUrl(String downloadSpeedUrl) {
        this.downloadSpeedUrl = downloadSpeedUrl;
    }

    public String getUploadSpeedUrl() {
        return uploadSpeedUrl;
    }

    public void setUploadSpeedUrl(String uploadSpeedUrl) {
        this.uploadSpeedUrl = uploadSpeedUrl;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public String getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(String uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public String getMaxDownloadSpeed() {
        return maxDownloadSpeed;
    }

    public void setMaxDownloadSpeed(String maxDownloadSpeed) {
        this.maxDownloadSpeed = maxDownloadSpeed;
    }

    public String getMaxUploadSpeed() {
        return maxUploadSpeed;
    }

    public void setMaxUploadSpeed(String maxUploadSpeed) {
        this.maxUploadSpeed = maxUploadSpeed;
    }

    public float getChannelInterference() {
        return channelInterference;
    }

    public void setChannelInterference(float channelInterference) {
        this.channelInterference = channelInterference;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    /**
     * Unboxes the Integer field, so it throws NullPointerException until setProviderType has run.
     * The setter takes int, so once set the field cannot go back to null through these methods.
     */
    public int getProviderType() {
        return providerType;
    }

    public void setProviderType(int providerType) {
        this.providerType = providerType;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getPhoneFacturer() {
        return phoneFacturer;
    }

    public void setPhoneFacturer(String phoneFacturer) {
        this.phoneFacturer = phoneFacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Same unboxing rule as getProviderType: call setGsm first. The same applies to the wcdma,
     * cdma2000, lte, snr, eci, pci and earfcn getters below.
     */
    public int getGsm() {
        return gsm;
    }

    public void setGsm(int gsm) {
        this.gsm = gsm;
    }

    public int getWcdma() {
        return wcdma;
    }

    public void setWcdma(int wcdma) {
        this.wcdma = wcdma;
    }

    public int getCdma2000() {
        return cdma2000;
    }

    public void setCdma2000(int cdma2000) {
        this.cdma2000 = cdma2000;
    }

    public int getLte() {
        return lte;
    }

    public void setLte(int lte) {
        this.lte = lte;
    }

    public int getSnr() {
        return snr;
    }

    public void setSnr(int snr) {
        this.snr = snr;
    }

    public int getEci() {
        return eci;
    }

    public void setEci(int eci) {
        this.eci = eci;
    }

    public int getPci() {
        return pci;
    }

    public void setPci(int pci) {
        this.pci = pci;
    }

    public int getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(int earfcn) {
        this.earfcn = earfcn;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this record and in
     * anything that later serializes it.
     */
    public List<WifiEntity> getChart() {
        return chart;
    }

    public void setChart(List<WifiEntity> chart) {
        this.chart = chart;
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }
}

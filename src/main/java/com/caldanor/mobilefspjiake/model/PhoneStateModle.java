/*
 * Holds one signal strength snapshot covering GSM, CDMA, EVDO, LTE and TD-SCDMA readings, plus a
 * flag telling GSM apart from 3G/4G. All sixteen fields are Strings, so dBm and other numeric
 * readings arrive already formatted by the caller. Nothing here parses values, checks ranges or
 * converts units. Each getter and setter maps to exactly one field, and unset fields stay null.
 */
package com.caldanor.mobilefspjiake.model;

/**
 * @Description: 信号强度实体
 */
public class PhoneStateModle {
    private String mGsmSignalStrength;// GSM 信号强度 dBm
    private String mGsmBitErrorRate;// GSM 误码率
    private String mCdmaDbm;// CDMA 发射信号强度 dBm
    private String mCdmaEcio;// CDMA 信号接收误码率 dBm
    private String mEvdoDbm;// EVDO 发射信号强度 dBm
    private String mEvdoEcio;// EVDO 信号接收误码率 dBm
    private String mEvdoSnr;// EVDO 信噪比
    private String mLteSignalStrength;// LTE 信号强度 dBm
    private String mLteRsrp;// LTE 信号参考信号接收功率（Reference Signal Receiving Power）dBm
    private String mLteRsrq;// LTE 信号参考信号接收质量（Reference Signal Receiving Quality）dBm
    private String mLteRssnr;// LTE 信号与干扰噪声比（Signal to Interference plus Noise Ratio）
    private String mLteCqi;// LTE 信号 Channel Quality Indication
    private String mTdScdmaRscp;// TD-SCDMA 的接收信号强度，单位 dBm
    /**
     * Stored as a String rather than a boolean, so callers must agree on the text for each case;
     * the class accepts any value.
     */
    private String isGsm;//是gsm 还是3g 4g
    /**
     * This field and the next have no stated unit; like the rest, each is stored and returned
     * unchanged, with no parsing or checks.
     */
    private String mGsmRssiQdbm;
    private String mMzLevel;

    /**
     * Accessor names drop the m prefix of the fields, for example getGsmSignalStrength reads
     * mGsmSignalStrength, while getIsGsm keeps the field name whole.
     */
    public String getGsmSignalStrength() {
        return mGsmSignalStrength;
    }

    public void setGsmSignalStrength(String mGsmSignalStrength) {
        this.mGsmSignalStrength = mGsmSignalStrength;
    }

    public String getGsmBitErrorRate() {
        return mGsmBitErrorRate;
    }

    public void setGsmBitErrorRate(String mGsmBitErrorRate) {
        this.mGsmBitErrorRate = mGsmBitErrorRate;
    }

    public String getCdmaDbm() {
        return mCdmaDbm;
    }

    public void setCdmaDbm(String mCdmaDbm) {
        this.mCdmaDbm = mCdmaDbm;
    }

    public String getCdmaEcio() {
        return mCdmaEcio;
    }

    public void setCdmaEcio(String mCdmaEcio) {
        this.mCdmaEcio = mCdmaEcio;
    }

    public String getEvdoDbm() {
        return mEvdoDbm;
    }

    public void setEvdoDbm(String mEvdoDbm) {
        this.mEvdoDbm = mEvdoDbm;
    }

    public String getEvdoEcio() {
        return mEvdoEcio;
    }

    public void setEvdoEcio(String mEvdoEcio) {
        this.mEvdoEcio = mEvdoEcio;
    }

    public String getEvdoSnr() {
        return mEvdoSnr;
    }

    public void setEvdoSnr(String mEvdoSnr) {
        this.mEvdoSnr = mEvdoSnr;
    }

    public String getLteSignalStrength() {
        return mLteSignalStrength;
    }

    public void setLteSignalStrength(String mLteSignalStrength) {
        this.mLteSignalStrength = mLteSignalStrength;
    }

    public String getLteRsrp() {
        return mLteRsrp;
    }

    public void setLteRsrp(String mLteRsrp) {
        this.mLteRsrp = mLteRsrp;
    }

    public String getLteRsrq() {
        return mLteRsrq;
    }

    public void setLteRsrq(String mLteRsrq) {
        this.mLteRsrq = mLteRsrq;
    }

    public String getLteRssnr() {
        return mLteRssnr;
    }

    public void setLteRssnr(String mLteRssnr) {
        this.mLteRssnr = mLteRssnr;
    }

    public String getLteCqi() {
        return mLteCqi;
    }

    public void setLteCqi(String mLteCqi) {
        this.mLteCqi = mLteCqi;
    }

    public String getTdScdmaRscp() {
        return mTdScdmaRscp;
    }

    public void setTdScdmaRscp(String mTdScdmaRscp) {
        this.mTdScdmaRscp = mTdScdmaRscp;
    }

    /**
     * Returns text, not a boolean, and returns null if the flag was never set.
     */
    public String getIsGsm() {
        return isGsm;
    }

    /**
     * Any string is accepted, including null, which puts the flag back to its unset state.
     */
    public void setIsGsm(String isGsm) {
        this.isGsm = isGsm;
    }

    public String getGsmRssiQdbm() {
        return mGsmRssiQdbm;
    }

    public void setGsmRssiQdbm(String mGsmRssiQdbm) {
        this.mGsmRssiQdbm = mGsmRssiQdbm;
    }

    public String getMzLevel() {
        return mMzLevel;
    }

    public void setMzLevel(String mMzLevel) {
        this.mMzLevel = mMzLevel;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order under its m-prefixed field name rather than its
        // accessor name, and quotes each value, so an unset field shows as 'null'.
        return "PhoneStateModle{" +
                "mGsmSignalStrength='" + mGsmSignalStrength + '\'' +
                ", mGsmBitErrorRate='" + mGsmBitErrorRate + '\'' +
                ", mCdmaDbm='" + mCdmaDbm + '\'' +
                ", mCdmaEcio='" + mCdmaEcio + '\'' +
                ", mEvdoDbm='" + mEvdoDbm + '\'' +
                ", mEvdoEcio='" + mEvdoEcio + '\'' +
                ", mEvdoSnr='" + mEvdoSnr + '\'' +
                ", mLteSignalStrength='" + mLteSignalStrength + '\'' +
                ", mLteRsrp='" + mLteRsrp + '\'' +
                ", mLteRsrq='" + mLteRsrq + '\'' +
                ", mLteRssnr='" + mLteRssnr + '\'' +
                ", mLteCqi='" + mLteCqi + '\'' +
                ", mTdScdmaRscp='" + mTdScdmaRscp + '\'' +
                ", isGsm='" + isGsm + '\'' +
                ", mGsmRssiQdbm='" + mGsmRssiQdbm + '\'' +
                ", mMzLevel='" + mMzLevel + '\'' +
                '}';
    }
}

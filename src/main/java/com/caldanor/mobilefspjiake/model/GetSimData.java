/*
 * Holds one snapshot of cell network readings: LTE values (tac, pci, eci, rsrp, sinr, rsrq) and
 * GSM values (lac, cid, signal strength). Every field is a String with a getter and setter, so
 * callers fill it one field at a time and any field left unset stays null. toString prints all
 * eleven fields for logging.
 */
package com.caldanor.mobilefspjiake.model;

/**
 * @Description: 网络信息实体
 */
public class GetSimData {
    /**
     * The lte and gsm fields hold whatever string the caller sets; nothing in this class links
     * them to the detail fields below.
     */
    private String lte;
    private String gsm;
    private String lteTac;//    lte的tac信息
    private String ltePci;//    lte的pci信息
    private String lteEci;//    lte的eci信息
    private String lteRsrp;//    lte的rsrp信息
    private String lteSinr;//    lte的sinr信息
    private String lteRsrq;//    lte的rsrq信息
    private String gsmLac;//    gsm的Lac信息
    private String gsmCid;//    gsm的cid信息
    private String gsmSign;//    gsm的信号强度信息

    public String getLte() {
        return lte;
    }

    public void setLte(String lte) {
        this.lte = lte;
    }

    public String getGsm() {
        return gsm;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public String getLteTac() {
        return lteTac;
    }

    public void setLteTac(String lteTac) {
        this.lteTac = lteTac;
    }

    public String getLtePci() {
        return ltePci;
    }

    public void setLtePci(String ltePci) {
        this.ltePci = ltePci;
    }

    public String getLteEci() {
        return lteEci;
    }

    public void setLteEci(String lteEci) {
        this.lteEci = lteEci;
    }

    public String getLteRsrp() {
        return lteRsrp;
    }

    public void setLteRsrp(String lteRsrp) {
        this.lteRsrp = lteRsrp;
    }

    public String getLteSinr() {
        return lteSinr;
    }

    public void setLteSinr(String lteSinr) {
        this.lteSinr = lteSinr;
    }

    public String getLteRsrq() {
        return lteRsrq;
    }

    public void setLteRsrq(String lteRsrq) {
        this.lteRsrq = lteRsrq;
    }

    public String getGsmLac() {
        return gsmLac;
    }

    public void setGsmLac(String gsmLac) {
        this.gsmLac = gsmLac;
    }

    public String getGsmCid() {
        return gsmCid;
    }

    public void setGsmCid(String gsmCid) {
        this.gsmCid = gsmCid;
    }

    public String getGsmSign() {
        return gsmSign;
    }

    public void setGsmSign(String gsmSign) {
        this.gsmSign = gsmSign;
    }

    @Override
    public String toString() {
        // Output starts with the label getSimdataService and quotes each value, so a field that
        // was never set prints as, for example, lte='null'.
        return "getSimdataService{" +
                "lte='" + lte + '\'' +
                ", gsm='" + gsm + '\'' +
                ", lteTac='" + lteTac + '\'' +
                ", ltePci='" + ltePci + '\'' +
                ", lteEci='" + lteEci + '\'' +
                ", lteRsrp='" + lteRsrp + '\'' +
                ", lteSinr='" + lteSinr + '\'' +
                ", lteRsrq='" + lteRsrq + '\'' +
                ", gsmLac='" + gsmLac + '\'' +
                ", gsmCid='" + gsmCid + '\'' +
                ", gsmSign='" + gsmSign + '\'' +
                '}';
    }
}

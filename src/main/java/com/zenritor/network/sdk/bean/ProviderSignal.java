/*
 * Collects mobile carrier signal readings into a Serializable, cloneable object: dBm per radio
 * type, SNR, cell identifiers, location and device info. chargeForm(CellInfo) reads one Android
 * CellInfo, stores the fields for its radio type, sets providerType and returns a text dump.
 * adjust then clamps the stored values into fixed ranges. The location and dBm fields use shorter
 * JSON keys through @SerializedName.
 */
package com.zenritor.network.sdk.bean;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;

import com.google.gson.annotations.SerializedName;
import com.zenritor.network.sdk.util.EmptyUtils;

import java.io.Serializable;

/**
 * 网络运营商信号
 */
public class ProviderSignal implements Serializable, Cloneable {
    private String providerName;
    private String manufacturer;
    private String model;
    /**
     * 纬度
     */
    @SerializedName("x")
    private double latitude;
    /**
     * 经度
     */
    @SerializedName("y")
    private double longitude;
    /**
     * 信噪比
     */
    private int snr;
    /**
     * PCI  物理小区id
     */
    private String pci;
    private int eci;
    private int earfcn;

    /**
     * Each dBm field is serialized under the bare radio name, such as "gsm" or "lte".
     */
    @SerializedName("gsm")
    private int gsmDbm;
    @SerializedName("wcdma")
    private int wcdmaDbm;
    @SerializedName("cdma2000")
    private int cdmaDbm;
    @SerializedName("lte")
    private int lteDbm;
    /**
     * Stays 0 until chargeForm sets it: 1 for GSM, 2 for CDMA or WCDMA, 3 for LTE. It has no
     * setter.
     */
    private int providerType;
    private String phone;

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public int getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(int earfcn) {
        this.earfcn = earfcn;
    }

    public String getPci() {
        // A null or empty pci is reported as "0", so callers never receive null.
        return !EmptyUtils.isEmpty(pci) ? pci : "0";
    }

    public void setPci(String pci) {
        this.pci = pci;
    }

    public int getGsmDbm() {
        return gsmDbm;
    }

    public void setGsmDbm(int gsmDbm) {
        this.gsmDbm = gsmDbm;
    }

    public int getWcdmaDbm() {
        return wcdmaDbm;
    }

    public void setWcdmaDbm(int wcdmaDbm) {
        this.wcdmaDbm = wcdmaDbm;
    }

    public int getCdmaDbm() {
        return cdmaDbm;
    }

    public void setCdmaDbm(int cdmaDbm) {
        this.cdmaDbm = cdmaDbm;
    }

    public int getLteDbm() {
        return lteDbm;
    }

    public void setLteDbm(int lteDbm) {
        this.lteDbm = lteDbm;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public int getProviderType() {
        return providerType;
    }

    /**
     * Object.clone makes a field-by-field copy. Every field is a primitive or an immutable String,
     * so the copy shares nothing that can change.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Each value is clamped into its range. For example, lteDbm -90 becomes -75, a positive value
     * becomes 0, snr 25 becomes 20 and eci -1 becomes 0. An unknown reading of Integer.MAX_VALUE
     * ends up as 0.
     */
    public void adjust()
    {
        // [-75, 0]
        gsmDbm = Math.max(-75, Math.min(gsmDbm, 0));
        cdmaDbm = Math.max(-75, Math.min(cdmaDbm, 0));
        wcdmaDbm = Math.max(-75, Math.min(wcdmaDbm, 0));
        lteDbm = Math.max(-75, Math.min(lteDbm, 0));
        // [-3, 20]
        snr = Math.max(-3, Math.min(snr, 20));
        eci = Math.max(0, eci);
    }

    /**
     * 此方法已弃用
     * @param signal
     * @param phoneId
     */
    @Deprecated
    public void chargeForm(SignalStrength signal, int phoneId) {
        // The GSM reading arrives in ASU and is converted by getDbm. The EVDO SNR and the CDMA dBm
        // are copied unchanged, and the other fields are left alone.
        gsmDbm = getDbm(signal.getGsmSignalStrength()); // 转换成Dbm单位
        snr = signal.getEvdoSnr();
        cdmaDbm = signal.getCdmaDbm();
    }

    public String chargeForm(CellInfo cellInfo) {
        // Each matching branch appends a heading plus the toString of the signal strength and the
        // identity. The text is returned for display and does not affect the stored fields.
        StringBuffer sb = new StringBuffer();
        // These are separate if statements, but the four CellInfo subclasses are distinct, so at
        // most one branch runs. An unhandled CellInfo type returns "" and changes nothing.
        if (cellInfo instanceof CellInfoGsm) {
            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
            CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
            CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();

            sb.append("--- 2G(GSM) ---:");
            sb.append(cellSignalStrengthGsm.toString() + "\n" + cellIdentityGsm.toString());
            gsmDbm = cellSignalStrengthGsm.getDbm();
            providerType = 1;
        }

        if (cellInfo instanceof CellInfoLte) {
            sb.append("--- 4G(LTE) ---:");
            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
            CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
            CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();

            sb.append(cellSignalStrengthLte.toString() + "\n" + cellIdentityLte.toString());
            lteDbm = cellSignalStrengthLte.getDbm();
            // For LTE, pci receives the physical cell id.
            pci = String.valueOf(cellIdentityLte.getPci());
            // CellIdentityLte.getEarfcn exists only from API 24, so on older devices earfcn keeps
            // its previous value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                earfcn = cellIdentityLte.getEarfcn();
            }

            providerType = 3;
        }

        if (cellInfo instanceof CellInfoCdma) {
            sb.append("--- 3G(CDMA) ---:");

            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
            CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
            CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();

            sb.append(cellSignalStrengthCdma.toString() + "\n" + cellIdentityCdma.toString());

            cdmaDbm = cellSignalStrengthCdma.getDbm();
            // eci receives an Ec/Io value. When the CDMA dBm is lower than the EVDO dBm, the CDMA
            // Ec/Io is used; otherwise the EVDO Ec/Io is used. For example, CDMA -100 with EVDO
            // -90 takes the CDMA Ec/Io.
            eci = cellSignalStrengthCdma.getCdmaDbm() < cellSignalStrengthCdma.getEvdoDbm() ? cellSignalStrengthCdma.getCdmaEcio() : cellSignalStrengthCdma.getEvdoEcio();
            snr = cellSignalStrengthCdma.getEvdoSnr();

            providerType = 2;
        }

        if (cellInfo instanceof CellInfoWcdma) {
            sb.append("--- 3G(WCDMA) ---:");
            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
            CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
            CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();

            sb.append(cellSignalStrengthWcdma.toString() + "\n" + cellIdentityWcdma.toString());
            wcdmaDbm = cellSignalStrengthWcdma.getDbm();
            // For WCDMA, pci holds the primary scrambling code and earfcn holds the UARFCN (API 24
            // and up). providerType is 2, the same as CDMA.
            pci = String.valueOf(cellIdentityWcdma.getPsc());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                earfcn = cellIdentityWcdma.getUarfcn();
            }

            providerType = 2;
        }
        return sb.toString();
    }

    /**
     * @param signal ASU [0，31]以及未知[99]转化为Dbm [-113， -51] 未知[Integer.MAX_VALUE]
     */
    private int getDbm(int signal) {
        // ASU 99 means unknown and maps to Integer.MAX_VALUE. Any other value goes through -113 +
        // 2 × ASU, so 0 gives -113, 10 gives -93 and 31 gives -51. Out-of-range inputs are not
        // rejected.
        if (signal == 99) {
            signal = Integer.MAX_VALUE;
        }
        return signal != Integer.MAX_VALUE ? -113 + 2 * signal : Integer.MAX_VALUE;
    }
}

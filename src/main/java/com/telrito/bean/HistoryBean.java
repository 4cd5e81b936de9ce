/*
 * Serializable record of a model, an icon id, a name, a device code, a time and a selection flag.
 * ReceiveFailAdapter reads the image, name and device code of each entry to fill its rows. There
 * is no toString override, so printing one shows Object's default class-and-hash form.
 */
package com.telrito.bean;

import java.io.Serializable;

public class HistoryBean implements Serializable{
    private String xingm; //型号
    /**
     * Used by ReceiveFailAdapter as a drawable resource id; it is 0 until set.
     */
    private int image; //图标
    private String name; //设备名称
    private String devicecode;//sn号
    /**
     * Kept as a String, with no parsing or format check.
     */
    private String  data;//时间
    /**
     * Starts false; it is read through ischoose(), not through a conventional isIschoose() getter.
     */
    private boolean ischoose;//选择

    public String getData() {
        return data;
    }

    public String getDevicecode() {
        return devicecode;
    }

    public int getImage() {
        return image;
    }
    public String getXingm() {
        return xingm;
    }
    public String getName() {
        return name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }
    public boolean ischoose() {
        return ischoose;
    }

    public void setName(String name) {
        this.name = name;
    }   public void setXingm(String xingm) {
        this.xingm = xingm;
    }
}

/*
 * Serializable holder for a device's image id, name and code, plus two boolean flags. Being
 * Serializable, it can be put into an Intent extra or Bundle as a whole. Both flags start false.
 * Their getters are named ischoose() and isgone() rather than following the isX convention for the
 * field names.
 */
package com.telrito.bean;

import java.io.Serializable;

public class DeviceBean implements Serializable{
    private int image;
    private String name;
    private boolean ischoose;//选择
    /**
     * Stays false until setIsgone(true) is called; nothing in this class sets it.
     */
    private boolean isgone;//是否选完，全部定为true为选完
    private String  devicecode;

    public String getDevicecode() {
        return devicecode;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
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

    public void setIsgone(boolean isgone) {
        this.isgone = isgone;
    }

    public boolean isgone() {
        return isgone;
    }

    public boolean ischoose() {
        return ischoose;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * isgone is left out, so two beans differing only in that flag print the same.
     */
    @Override
    public String toString() {
        return "DeviceBean{" +
                "image=" + image +
                ", name='" + name + '\'' +
                ", ischoose=" + ischoose +
                ", devicecode='" + devicecode + '\'' +
                '}';
    }
}

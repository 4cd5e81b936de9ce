/*
 * Holds a device's devsno, checkWay, ret and path as Strings, with getters, setters and a
 * toString. All four names also appear in OrdeDevResultBean2, but no conversion between the two
 * classes exists here. Values are stored unchecked and default to null.
 */
package com.telrito.bean;

public class OrderDevsnoBean {

    private String devsno;
    private String checkWay;
    private String ret;
    private String path;

    public String getCheckWay() {
        return checkWay;
    }

    public String getDevsno() {
        return devsno;
    }

    public String getPath() {
        return path;
    }

    public String getRet() {
        return ret;
    }

    public void setCheckWay(String checkWay) {
        this.checkWay = checkWay;
    }

    public void setDevsno(String devsno) {
        this.devsno = devsno;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "OrderDevsnoBean{" +
                "devsno='" + devsno + '\'' +
                ", checkWay='" + checkWay + '\'' +
                ", ret='" + ret + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}

/*
 * Holds five String values for one device result. It is the element type of OrderResultBean's
 * devsnoBeanList. OrdeDevResultBean2 has these same five fields plus five more and ignores unknown
 * JSON properties, while this class does not.
 */
package com.telrito.bean;

public class OrdeDevResultBean {

    private String checkflog;
    /**
     * The getter is getCheckWay, so a bean-style JSON mapper binds this field to the key checkWay,
     * with a capital W.
     */
    private String checkWay;
    private String billid;
    private String devsno;
    private String ret;

    public String getBillid() {
        return billid;
    }

    public String getCheckWay() {
        return checkWay;
    }

    public String getCheckflog() {
        return checkflog;
    }

    public String getDevsno() {
        return devsno;
    }

    public String getRet() {
        return ret;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public void setCheckWay(String checkWay) {
        this.checkWay = checkWay;
    }

    public void setCheckflog(String checkflog) {
        this.checkflog = checkflog;
    }

    public void setDevsno(String devsno) {
        this.devsno = devsno;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    /**
     * Prints all five fields; OrderResultBean's toString calls this for each list element.
     */
    @Override
    public String toString() {
        return "OrdeDevResultBean{" +
                "checkflog='" + checkflog + '\'' +
                ", checkWay='" + checkWay + '\'' +
                ", billid='" + billid + '\'' +
                ", devsno='" + devsno + '\'' +
                ", ret='" + ret + '\'' +
                '}';
    }
}

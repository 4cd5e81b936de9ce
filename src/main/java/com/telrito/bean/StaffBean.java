/*
 * Pairs a staffid with a staffname. StaffAdapter shows both in each list row through setText, so
 * both should be non-null when the list is displayed.
 */
package com.telrito.bean;

public class StaffBean {

    private String staffid;
    private String staffname;

    public String getStaffid() {
        return staffid;
    }

    public String getStaffname() {
        return staffname;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }

    @Override
    public String toString() {
        return "StaffBean{" +
                "staffid='" + staffid + '\'' +
                ", staffname='" + staffname + '\'' +
                '}';
    }
}

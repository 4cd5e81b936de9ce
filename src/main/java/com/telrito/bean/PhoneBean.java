/*
 * Pairs a staff member's stafftel and staffname as plain Strings, with getters, setters and a
 * toString printing both. Values are stored exactly as given, with no format check on the
 * telephone field.
 */
package com.telrito.bean;

public class PhoneBean {

    private String stafftel;
    private String staffname;

    public String getStaffname() {
        return staffname;
    }

    public String getStafftel() {
        return stafftel;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }

    public void setStafftel(String stafftel) {
        this.stafftel = stafftel;
    }

    @Override
    public String toString() {
        return "PhoneBean{" +
                "stafftel='" + stafftel + '\'' +
                ", staffname='" + staffname + '\'' +
                '}';
    }
}

/*
 * Wraps two Strings, err and dev, together with a list of OrdeDevResultBean. The list is stored as
 * the reference the setter receives, so later changes to that list show through the getter.
 * toString embeds the list's own toString, which calls each element's toString. A null list prints
 * as null.
 */
package com.telrito.bean;

import java.util.List;

public class OrderResultBean {

    private String err;
    private String dev;
    /**
     * May be null until setDevsnoBeanList is called; callers iterating it must check.
     */
    private List<OrdeDevResultBean> devsnoBeanList;

    public String getDev() {
        return dev;
    }

    public List<OrdeDevResultBean> getDevsnoBeanList() {
        return devsnoBeanList;
    }

    public String getErr() {
        return err;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setDevsnoBeanList(List<OrdeDevResultBean> devsnoBeanList) {
        this.devsnoBeanList = devsnoBeanList;
    }

    public void setErr(String err) {
        this.err = err;
    }

    @Override
    public String toString() {
        return "OrderResultBean{" +
                "err='" + err + '\'' +
                ", dev='" + dev + '\'' +
                ", devsnoBeanList=" + devsnoBeanList +
                '}';
    }
}

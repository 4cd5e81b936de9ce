/*
 * Holds versoncode, versonname and url as Strings, with no logic. versoncode is text, so comparing
 * versions needs numeric parsing first: as Strings, "10" sorts before "9".
 */
package com.telrito.bean;

public class VersionBean {

    private String versoncode;
    private String versonname;
    private String url;

    public String getUrl() {
        return url;
    }

    public String getVersoncode() {
        return versoncode;
    }

    public String getVersonname() {
        return versonname;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersoncode(String versoncode) {
        this.versoncode = versoncode;
    }

    public void setVersonname(String versonname) {
        this.versonname = versonname;
    }
}

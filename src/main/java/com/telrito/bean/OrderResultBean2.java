/*
 * Holds four counts (win, lose, good and allNum) as Strings, with getters, setters and a toString.
 * Using any of them as numbers needs parsing, and Integer.parseInt throws NumberFormatException on
 * an empty or non-numeric value. For example, "12" parses to 12, but "" fails.
 */
package com.telrito.bean;

public class OrderResultBean2 {

    private String win;
    private String lose;
    private String good;
    private String allNum;

    public String getAllNum() {
        return allNum;
    }

    public String getGood() {
        return good;
    }

    public String getLose() {
        return lose;
    }

    public String getWin() {
        return win;
    }

    public void setAllNum(String allNum) {
        this.allNum = allNum;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public void setLose(String lose) {
        this.lose = lose;
    }

    public void setWin(String win) {
        this.win = win;
    }

    @Override
    public String toString() {
        return "OrderResultBean2{" +
                "win='" + win + '\'' +
                ", lose='" + lose + '\'' +
                ", good='" + good + '\'' +
                ", allNum='" + allNum + '\'' +
                '}';
    }
}

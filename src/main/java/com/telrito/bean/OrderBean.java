/*
 * Holds one inventory bill: ten server-facing String fields, a store name and an int image id.
 * There are plain getters and setters and no logic. Every count is kept as text, so totals or
 * differences must be computed by callers after parsing. For example, an inventoryNumber of "10"
 * and a countingNumber of "7" give 3 only once both go through Integer.parseInt. A non-numeric or
 * empty value makes that parse throw NumberFormatException. storename and inventoryStore are
 * separate fields, and setting one leaves the other untouched.
 */
package com.telrito.bean;

public class OrderBean {
    private String inventoryBillsId;  //任务单号
    private String inventoryTaskId;  //计划单号
    private String endTime;  //结束时间
    private String inventoryPeople;  //盘点人员
    private String billsStates;  //单号状态
    /**
     * Only the store identifier as received; the readable name lives in storename and must be set
     * on its own.
     */
    private String inventoryStore;  //盘点门店
    /**
     * The four count fields (inventoryNumber, countingNumber, lossesNumber, winNumber) are all
     * Strings, and nothing here checks that they agree with one another.
     */
    private String inventoryNumber;  //单号盘点数量
    private String countingNumber;  //已盘点数
    private String lossesNumber;  //盘亏数
    private String winNumber;  //盘盈数

    /**
     * Not filled from inventoryStore; it stays null until setStorename is called.
     */
    private String storename;  //门店名字

    /**
     * A primitive int, so it is 0 until set. It is the one field toString leaves out.
     */
    private int orderimg;

    public String getBillsStates() {
        return billsStates;
    }

    public String getCountingNumber() {
        return countingNumber;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getInventoryBillsId() {
        return inventoryBillsId;
    }

    public String getInventoryNumber() {
        return inventoryNumber;
    }

    public String getInventoryPeople() {
        return inventoryPeople;
    }

    public String getInventoryStore() {
        return inventoryStore;
    }

    public String getInventoryTaskId() {
        return inventoryTaskId;
    }

    public String getLossesNumber() {
        return lossesNumber;
    }

    public int getOrderimg() {
        return orderimg;
    }
    public String getStorename() {
        return storename;
    }

    public String getWinNumber() {
        return winNumber;
    }

    public void setBillsStates(String billsStates) {
        this.billsStates = billsStates;
    }

    public void setCountingNumber(String countingNumber) {
        this.countingNumber = countingNumber;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInventoryBillsId(String inventoryBillsId) {
        this.inventoryBillsId = inventoryBillsId;
    }

    public void setInventoryNumber(String inventoryNumber) {
        this.inventoryNumber = inventoryNumber;
    }

    public void setInventoryPeople(String inventoryPeople) {
        this.inventoryPeople = inventoryPeople;
    }

    public void setInventoryStore(String inventoryStore) {
        this.inventoryStore = inventoryStore;
    }

    public void setInventoryTaskId(String inventoryTaskId) {
        this.inventoryTaskId = inventoryTaskId;
    }

    public void setLossesNumber(String lossesNumber) {
        this.lossesNumber = lossesNumber;
    }

    public void setOrderimg(int orderimg) {
        this.orderimg = orderimg;
    }


    public void setStorename(String storename) {
        this.storename = storename;
    }

    public void setWinNumber(String winNumber) {
        this.winNumber = winNumber;
    }

    /**
     * Prints every field except orderimg, so two bills differing only in image print the same.
     */
    @Override
    public String toString() {
        return "OrderBean{" +
                "inventoryBillsId='" + inventoryBillsId + '\'' +
                ", inventoryTaskId='" + inventoryTaskId + '\'' +
                ", endTime='" + endTime + '\'' +
                ", inventoryPeople='" + inventoryPeople + '\'' +
                ", billsStates='" + billsStates + '\'' +
                ", inventoryStore='" + inventoryStore + '\'' +
                ", inventoryNumber='" + inventoryNumber + '\'' +
                ", countingNumber='" + countingNumber + '\'' +
                ", lossesNumber='" + lossesNumber + '\'' +
                ", winNumber='" + winNumber + '\'' +
                ", storename='" + storename + '\'' +
                '}';
    }
}

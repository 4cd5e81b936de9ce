/*
 * Describes printer state and decodes raw status codes from two printer protocols, using the same
 * code tables as PrintResult. fromT10 and fromT20 switch on one int and return Other for any
 * unlisted code, never null. Compared with PrintResult, this enum adds ERR_NOPRINTER and places
 * Disconnected right after Other, so the ordinal positions of the two enums do not line up.
 */
package com.brabevia.kmlib.kmcommon.helper;

public enum PrinterStatus {
    IsOK("就绪"),
    KMIP_ISPRINTING("正在打印"),
    KMIP_ISROTATING("正在旋转"),
    KMIP_NOJOB("空闲"),
    KMIP_PAGENOTREADY("打印页未准备好"),
    KMIP_ENVNOTREADY("封面未准备好"),
    KMIP_VOLTOOLOW("电压太低"),
    KMIP_VOLTOOHIGH("电压太高"),
    KMIP_TPHNOTFOUND("打印头未找到"),
    KMIP_TPHTOOHOT("打印头太热"),
    KMIP_COVEROPENED("盖子打开"),
    KMIP_TPHOPENED("打印头未锁定"),
    KMIP_NOPAPER("缺纸"),
    ERR_BTADAPTER("蓝牙适配器错误"),
    ERR_BTNOFOUND("蓝牙未找到"),
    ERR_NOTSUPPORT("不支持的打印机"),
    ERR_NOPRINTER("未选打印机"),
    Other("未知"),
    Disconnected("未联接"),
    TIMEOUT("超时"),
    IsNoWork("空作业"),
    ERR_RUNERROR("运算错误"),
    ERR_PARAMS("参数错误"),
    ERR_BITMAP("图片文件不存在"),
    NoRespond("未响应"),
    Connecting("正在联接"),
    Connected("已经连接"),
    Connected2(""),
    Printing("正在打印"),
    Working("正在工作"),
    Fail("打印失败"),
    Success("成功"),
    StateCodeError(""),
    IsPrintSuccess(""),
    ;

    private String desp;

    private PrinterStatus(String desp) {
        this.desp = desp;
    }

    /**
     * Returns the label, which is the empty string for Connected2, StateCodeError and
     * IsPrintSuccess.
     */
    @Override
    public String toString() {
        return this.desp;
    }

    /**
     * For example, code 0x21 returns KMIP_TPHTOOHOT and 0x24 returns KMIP_TPHOPENED, while
     * negative codes and gaps such as 0x03 fall to Other.
     */
    public static PrinterStatus fromT10(int errorCode) {
        switch (errorCode) {
            case 0x00:
                return IsOK;
            case 0x01:
                return KMIP_ISPRINTING;
            case 0x02:
                return KMIP_ISROTATING;
            case 0x0a:
                return KMIP_NOJOB;
            case 0x0b:
                return KMIP_PAGENOTREADY;
            case 0x14:
                return KMIP_ENVNOTREADY;
            case 0x1e:
                return KMIP_VOLTOOLOW;
            case 0x1f:
                return KMIP_VOLTOOHIGH;
            case 0x20:
                return KMIP_TPHNOTFOUND;
            case 0x21:
                return KMIP_TPHTOOHOT;
            case 0x22:
                return KMIP_COVEROPENED;
            case 0x23:
                return KMIP_NOPAPER;
            case 0x24:
                return KMIP_TPHOPENED;
            default:
                return Other;
        }
    }

    /**
     * Codes 0x03 and anything above 0x05 give Other, and 0x02 gives KMIP_TPHTOOHOT here, whereas
     * fromT10 reads 0x02 as KMIP_ISROTATING.
     */
    public static PrinterStatus fromT20(int errorCode) {
        switch (errorCode) {
            case 0x00:
                return IsOK;
            case 0x01:
                return KMIP_NOPAPER;
            case 0x02:
                return KMIP_TPHTOOHOT;
            case 0x04:
                return KMIP_TPHOPENED;
            case 0x05:
                return KMIP_COVEROPENED;
            default:
                return Other;
        }
    }


}

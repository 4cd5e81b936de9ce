/*
 * Lists the states a print screen can show, which are paused on a fault, ready, printing and
 * complete, each with a Chinese label.
 */
package com.brabevia.kmlib.kmcommon.helper;

public enum PrintUserInterfaceStatus {
    PAUSE("有故障暂停"),
    READY("准备打印"),
    PRINTING("正在打印"),
    COMPLETE("结束打印"),
    ;

    private String desp;
    private PrintUserInterfaceStatus(String desp)
    {
        this.desp=desp;
    }

}

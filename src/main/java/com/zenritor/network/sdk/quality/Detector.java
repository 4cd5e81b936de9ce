/*
 * Abstract Runnable base for the quality tests: holds the TestPosition that subclasses fill in,
 * plus a volatile completion flag that subclasses set when their run ends.
 */
package com.zenritor.network.sdk.quality;

import com.zenritor.network.sdk.bean.TestPosition;

/**
 * Description: 检测的基础类
 *
 */
public abstract class Detector implements Runnable {

    private volatile boolean testCompleted = false;

    protected final TestPosition testPosition;

    public Detector(TestPosition testPosition) {
        this.testPosition = testPosition;
    }

    public boolean isTestCompleted() {
        return testCompleted;
    }

    public void setTestCompleted(boolean testCompleted) {
        this.testCompleted = testCompleted;
    }
}

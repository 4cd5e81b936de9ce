/*
 * Carries one TestPosition as an event; setTestPoint returns this, so an event can be built and
 * filled in one expression.
 */
package com.zenritor.network.sdk.bean;

public final class WifiTestEvent {
    private TestPosition testPoint;

    public TestPosition getTestPoint() {
        return testPoint;
    }

    public WifiTestEvent setTestPoint(TestPosition testPoint) {
        this.testPoint = testPoint;
        return this;
    }
}

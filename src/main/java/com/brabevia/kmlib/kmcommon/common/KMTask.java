package com.brabevia.kmlib.kmcommon.common;

public abstract class KMTask {
    /**
     * Sleeps the calling thread; returns false when it was interrupted (the flag is set again).
     */
    public static boolean Sleep(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}

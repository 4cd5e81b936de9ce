// Stand-in for the printer maker's helpers (com.syrovia.common): a clockwise rotation.
package com.syrovia.common;

public enum Rotation {
    Rotation0(0), Rotation90(90), Rotation180(180), Rotation270(270);

    private final int degrees;

    Rotation(int degrees) {
        this.degrees = degrees;
    }

    public int value() {
        return degrees;
    }
}

/*
 * Holds a writer's output; of the constructor's arguments only the matrix is kept, and the writers
 * pass null for it when encoding fails.
 */
package com.syrovia.barcode.writer;

import com.syrovia.codec.common.BitMatrix;
import com.syrovia.common.BarcodeContent;

/**
 * 包含编码结果数据。
 */
public final class EncodeResult {

    public final BitMatrix matrix;
    public EncodeResult(BarcodeContent encoding, int leftOffset, int topOffset, int inputWidth, int inputHeight, BitMatrix matrix) {
        this.matrix = matrix;
    }

}

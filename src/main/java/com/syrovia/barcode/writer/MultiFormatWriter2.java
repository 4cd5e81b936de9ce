/*
 * Encodes text as a one-dimensional barcode in a chosen format. The format comes from the
 * constructor, else from the FORMAT hint, else Code 128. encode builds the format's encoder, lets
 * it prepare the content, encodes that content, and falls back to Code 128 if encoding throws. The
 * bars become a single-row BitMatrix inside an EncodeResult.
 */
package com.syrovia.barcode.writer;

import android.text.TextUtils;

import com.syrovia.codec.BarcodeFormat;
import com.syrovia.codec.common.BitMatrix;
import com.syrovia.codec.oned.CodaBarWriter;
import com.syrovia.codec.oned.Code128Writer;
import com.syrovia.codec.oned.Code39Writer;
import com.syrovia.codec.oned.EAN13Writer;
import com.syrovia.codec.oned.EAN8Writer;
import com.syrovia.codec.oned.ITFWriter;
import com.syrovia.codec.oned.OneDimensionalCodeWriter;
import com.syrovia.codec.oned.UPCAWriter;
import com.syrovia.codec.oned.UPCEWriter;
import com.syrovia.common.BarcodeContent;

import java.util.Map;

public final class MultiFormatWriter2 extends BaseWriter {

    private BarcodeFormat format;

    public MultiFormatWriter2() {
        this(null, null);
    }

    public MultiFormatWriter2(BarcodeFormat format, Map<String, Object> hints) {
        super(hints);

        // A non-null format argument wins over the FORMAT hint.
        if (format == null && hints != null) {
            format = (BarcodeFormat) hints.get("FORMAT");
        }

        this.format = format != null ? format : BarcodeFormat.CODE_128;
    }

    /**
     * Returns a new encoder on each call; Code 128 also serves any format not listed, such as
     * QR_CODE.
     */
    private OneDimensionalCodeWriter createEncoder() {
        switch (format) {
            case ITF:
                return new ITFWriter();

            case EAN_13:
                return new EAN13Writer();

            case EAN_8:
                return new EAN8Writer();

            case UPC_A:
                return new UPCAWriter();

            case UPC_E:
                return new UPCEWriter.Standard();

            case ISBN:
                return new EAN13Writer.ISBNWriter();

            case CODE_39:
                return new Code39Writer();

            case CODE_93:
                return new Code39Writer.Code93Writer();

            case ECODE_39:
                return new Code39Writer.ExtendedCode39Writer();

            case ITF_14:
                return new ITFWriter.ITF14Writer();

            case CODABAR:
                return new CodaBarWriter();

            case CHINA_POST:
                return new ITFWriter.ChinaPostWriter();

            case MATRIX_25:
                return new ITFWriter.Matrix25Writer();

            case INDUSTRIAL_25:
                return new ITFWriter.Industrial25Writer();

            case CODE_128:
            default:
                return new Code128Writer();
        }
    }

    @Override
    protected final String normalizeContents(String contents) {
        return TextUtils.isEmpty(contents) ? "" : contents;
    }

    @Override
    public final EncodeResult encode(String contents, int width, int height) {

        OneDimensionalCodeWriter encoder = createEncoder();

        BarcodeContent encoding = encoder.toContent(normalizeContents(contents));   // 返回编码后的内容。
        // Later steps use the text returned by toContent, not the caller's text, and the
        // EncodeResult keeps that prepared content even when the Code 128 fallback is used.
        contents = encoding.text;

        // 返回编码后的条码OneD矩阵对象，失败时改用 Code128 编码。
        boolean[] code = null;
        try {
            code = createEncoder().encode(contents);
        } catch (Throwable e) {
            try {
                code = new Code128Writer().encode(contents);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }

        // When both encoders fail, the result carries the content but a null matrix.
        if (code == null) {
            return new EncodeResult(encoding, 0, 0, 0, 0, null);
        }

        try {
            int inputWidth = code.length;
            int inputHeight = 1;

            int outputWidth = inputWidth;
            int x = 0;

            BitMatrix output = new BitMatrix(outputWidth, inputHeight);   // 只有一行的矩阵。

            // There is one column per bar element, so x always equals i; e.g. {true, false, true,
            // true, false} gives a 5 by 1 matrix with columns 0, 2 and 3 set.
            for (int i = 0; i < inputWidth; ++i) {
                if (code[i]) {
                    output.setRegion(x, 0, 1, 1);
                }
                ++x;
            }

            return new EncodeResult(encoding, 0, 0, outputWidth, inputHeight, output);

        } catch (Exception e) {
            // A failure while building the matrix also ends in a null-matrix result.
            e.printStackTrace();
        }

        return new EncodeResult(encoding, 0, 0, 0, 0, null);
    }
}

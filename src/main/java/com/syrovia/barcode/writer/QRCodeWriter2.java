/*
 * Encodes text as a QR code into a BitMatrix wrapped in an EncodeResult. The constructor fixes
 * error correction and segment encoding from the hints. encode normalizes the text and passes it,
 * with those settings and buildHints, to Encoder.encode. It then copies the module matrix into a
 * larger matrix with a MARGIN-wide border.
 */
package com.syrovia.barcode.writer;

import android.text.TextUtils;

import com.syrovia.codec.BarcodeFormat;
import com.syrovia.codec.EncodeHintType;
import com.syrovia.codec.common.BitMatrix;
import com.syrovia.codec.qrcode.decoder.ErrorCorrectionLevel;
import com.syrovia.qrcode.matrix.ByteMatrix;
import com.syrovia.codec.qrcode.matrix.Encoder;
import com.syrovia.codec.qrcode.matrix.QRCode;
import com.syrovia.common.BarcodeContent;
import com.syrovia.common.BoolValue;

import java.util.Map;

public final class QRCodeWriter2 extends BaseWriter {

	private ErrorCorrectionLevel errorCorrectionLevel;
	private boolean encodingSegment;

	public QRCodeWriter2() {
		this(null, null);
	}

	public QRCodeWriter2(Map<String, Object> hints) {
		this(null, hints);
	}

	private QRCodeWriter2(ErrorCorrectionLevel errorCorrectionLevel, Map<String, Object> hints) {
		super(hints);

		// ERROR_CORRECTION may be the enum itself or an Integer index into
		// ErrorCorrectionLevel.values(); the level defaults to L, since both public constructors
		// pass null.
		if (hints != null) {
			Object value = hints.get("ERROR_CORRECTION");
			if (value instanceof ErrorCorrectionLevel) {
				errorCorrectionLevel = (ErrorCorrectionLevel) value;
			} else if (value instanceof Integer) {
				errorCorrectionLevel = ErrorCorrectionLevel.values()[(Integer) value];
			}
		}

		this.errorCorrectionLevel = errorCorrectionLevel != null ? errorCorrectionLevel : ErrorCorrectionLevel.L;
		BoolValue segment = null;
		// ENCODING_SEGMENT is read through BoolValue and defaults to false.
		if (hints != null) {
			segment = BoolValue.valueOf(hints.get("ENCODING_SEGMENT"));
		}
		this.encodingSegment = segment != null ? segment.value : false;
	}

	/**
	 * Empty or null text becomes a single space, so the encoder always gets at least one char.
	 */
	@Override
	protected final String normalizeContents(String contents) {
		return TextUtils.isEmpty(contents) ? " " : contents;
	}

	@Override
	protected final Map<EncodeHintType, Object> buildHints(String contents) {
		Map<EncodeHintType, Object> ret = super.buildHints(contents);

		ret.remove("MARGIN");

		// QRCODE_VERSION is passed on only when set, while error correction and segment mode are
		// always added.
		Object version = hints.get("QRCODE_VERSION");
		if (version != null) {
			ret.put(EncodeHintType.QRCODE_VERSION, version);
		}

		ret.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
		ret.put(EncodeHintType.ENCODING_SEGMENT, encodingSegment);

		return ret;
	}

	@Override
	public final EncodeResult encode(String contents, int width, int height) {

		BarcodeContent encoding = new BarcodeContent(BarcodeFormat.QR_CODE, normalizeContents(contents));
		contents = encoding.text;

		try {
			QRCode code = Encoder.encode(contents, errorCorrectionLevel, buildHints(contents));
			if (code == null) {
				return new EncodeResult(encoding, 0, 0, 0, 0, null);
			}

			// MARGIN must be an Integer here; any other type throws and falls through to the
			// null-matrix result.
			Integer margin = (Integer) hints.get("MARGIN");
			if (margin == null) {
				margin = 0;
			}

			ByteMatrix bytes = code.getMatrix();

			int inputWidth = bytes.getWidth();
			int inputHeight = bytes.getHeight();

			// The border adds margin on each side: a 21 by 21 matrix with margin 2 gives 25 by 25.
			int outputWidth = inputWidth + (margin << 1);
			int outputHeight = inputHeight + (margin << 1);

			// 目标尺寸为 0，缩放倍数取 1；输出高度为 0 时抛出异常。
			int scale = Math.max(1, 0 / outputHeight);

			int scaledMargin = margin * scale;

			BitMatrix output = new BitMatrix(outputWidth * scale, outputHeight * scale);
			// Each dark module fills a scale by scale square, offset by the scaled margin.
			for (int i = 0, y = scaledMargin, yMax = inputHeight; i < yMax; ++i, y += scale) {
				for (int j = 0, x = scaledMargin, xMax = inputWidth; j < xMax; ++j, x += scale) {
					if (bytes.get(j, i) == 1) {
						output.setRegion(x, y, scale, scale);
					}
				}
			}

			return new EncodeResult(encoding, 0, 0, outputWidth, outputHeight, output);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new EncodeResult(encoding, 0, 0, 0, 0, null);
	}
}

/*
 * Turns an Android bitmap into a line-based raster command stream for a label printer, then sends
 * it or redraws it as a preview. Each pixel row is thresholded into packed bits, then encoded as a
 * two-byte blank-line command, an uncompressed 0x16 row or a run-length 0x18 row. The builders
 * drop leading blank rows and count them in the header, keep inner blank rows as blank-line
 * commands, and put a 13-byte 0x17 header from initPrintOrder before the rows. The send methods
 * push header, row data and end command through PrinterInstance in that order. buildPageData works
 * from the instance's bitmap and settings instead of sending.
 */
package com.brabevia.kmlib.kmcommon.bluetooth;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmcommon.utils.Utils;
import com.brabevia.kmlib.kmprintSync.PrinterInstance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bluetooth 打印任务数据结构
 * T20 协议：使用 0x17 光栅图像打印指令头
 * 每行：0x16 + 字节数 + 数据，空行：0x15 0x01
 */
public class TaskDataT20 implements Parcelable,
		Cloneable {

	/**
	 * Print settings for one task. The private constructor sets every one of them except
	 * mBufferidx to -100; the protected constructor copies its arguments unchanged, apart from
	 * clamping density.
	 */
	private int mSpeed, mGapType, mGapLen, mMotorMode, mAutoPowerOff, mPages,
			mThreshold, mBufferidx, mLanguage;

	private int mPrintDensity, mPrintQuality, mPrintDirection;

	/**
	 * Source image for buildPageData and equals; buildPageData reads its size on entry, so it must
	 * be set before that call.
	 */
	private Bitmap m_bmp = null;
	/**
	 * 最大支持的宽度
	 */
	public static final int MAX_WIDTH = 48;
	/**
	 * 查询设备剩余缓冲区长度指令
	 */
	public static final byte[] ORDER_QUERY_LEN = { 0x1d, 0x28, 0x48, 0x02,
			0x00, 0x31, 0x30 };
	/**
	 * 查询设备电池电量指令
	 */
	public static final byte[] ORDER_QUERY_BATTERY = { 0x1d, 0x28, 0x48, 0x02,
			0x00, 0x32, 0x30 };
	/**
	 * 查询设备连接类型指令
	 */
	public static final byte[] ORDER_QUERY_CONNECT_TYPE = { 0x1d, 0x28, 0x48,
			0x02, 0x00, 0x33, 0x30 };
	/**
	 * 空行指令
	 */
	public static final byte[] ORDER_ONE_LINE = { 0x15, 0x01 };
	/**
	 * 结束打印指令
	 */
	public static final byte[] ORDER_END_CMD = { 0x0c };

	/**
	 * 记录连续重复的字节值及其重复个数。
	 */
	static class RepeatCount {
		/**
		 * One run found by the compressed encoder: how many consecutive equal bytes occur and
		 * which byte repeats.
		 */
		public int count;
		public byte value;
	}

	/**
	 * 私用默认构造函数。
	 */
	private TaskDataT20() {
		mPrintDensity = -100;
		mSpeed = -100;
		mPrintQuality = -100;
		mGapType = -100;
		mGapLen = -100;
		mMotorMode = -100;
		mAutoPowerOff = -100;
		mPages = -100;
		mThreshold = -100;
		mLanguage = -100;
		mPrintDirection = -100;
		mBufferidx = 0;
	}

	/*
	 * 构造函数。
	 */
	protected TaskDataT20(Bitmap bmp, int mPrintDensity, int mSpeed,
			int mPrintQuality, int mGapType, int mGapLen, int mMotorMode,
			int mAutoPowerOff, int mLanguage, int mPrintDirection, int mPages,
			int mThreshold, int mBufferidx) {
		this.m_bmp = bmp;
		this.mPrintDensity = mPrintDensity;
		// Only the upper bound is clamped: 20 becomes 15, while a negative value is stored
		// unchanged.
		if (mPrintDensity > 15) {
			this.mPrintDensity = 15;
		}
		this.mSpeed = mSpeed;
		this.mPrintQuality = mPrintQuality;
		this.mGapType = mGapType;
		this.mGapLen = mGapLen;
		this.mMotorMode = mMotorMode;
		this.mAutoPowerOff = mAutoPowerOff;

		this.mLanguage = mLanguage;
		this.mPrintDirection = mPrintDirection;
		this.mPages = mPages;
		this.mThreshold = mThreshold;
		this.mBufferidx = mBufferidx;
	}

	/** 克隆对象。 */
	private TaskDataT20 cloneSelf() {
		try {
			// Object.clone gives a shallow copy, so the clone shares the same Bitmap object; null
			// is returned if cloning fails.
			return (TaskDataT20) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public final String toString() {
		return "TaskData [matBitmap=" + m_bmp + ", mPrintDensity="
				+ mPrintDensity + ", mPrintSpeed=" + mSpeed + ", mPrintQuality="
				+ mPrintQuality + ", mGapType=" + mGapType + ", mGapLen="
				+ mGapLen + ", mMotorMode=" + mMotorMode + ", mAutoPowerOff="
				+ mAutoPowerOff + ", mLanguage=" + mLanguage
				+ ", mPrintDirection=" + mPrintDirection + ", mPages=" + mPages
				+ ", mThreshold=" + mThreshold + "]";
	}

	@Override
	public final boolean equals(final Object obj) {
		// Bitmaps are compared by their full pixel arrays, so two bitmaps of different size but
		// equal pixel count can still match on pixels alone. Any exception during the checks, such
		// as reading pixels when only the other bitmap is null, yields false.
		if (this == obj) {
			return true;
		}
		if (null == obj) {
			return false;
		}
		if (!(obj instanceof TaskDataT20)) {
			return false;
		}
		try {
			final TaskDataT20 other = (TaskDataT20) obj;
			if (null == m_bmp) {
				if (other.m_bmp != null) {
					return false;
				}
			} else {
				int[] pixel1 = new int[m_bmp.getWidth() * m_bmp.getHeight()];
				m_bmp.getPixels(pixel1, 0, m_bmp.getWidth(), 0, 0,
						m_bmp.getWidth(), m_bmp.getHeight());
				int[] pixel2 = new int[other.m_bmp.getWidth()
						* other.m_bmp.getHeight()];
				other.m_bmp.getPixels(pixel2, 0, other.m_bmp.getWidth(), 0, 0,
						other.m_bmp.getWidth(), other.m_bmp.getHeight());
				if (!Arrays.equals(pixel1, pixel2)) {
					return false;
				}

			}
			if (mGapLen != other.mGapLen) {
				return false;
			}
			if (mGapType != other.mGapType) {
				return false;
			}
			if (mPages != other.mPages) {
				return false;
			}
			if (mPrintDensity != other.mPrintDensity) {
				return false;
			}
			if (mPrintQuality != other.mPrintQuality) {
				return false;
			}
			if (mMotorMode != other.mMotorMode) {
				return false;
			}
			if (mAutoPowerOff != other.mAutoPowerOff) {
				return false;
			}
			if (mLanguage != other.mLanguage) {
				return false;
			}
			if (mPrintDirection != other.mPrintDirection) {
				return false;
			}
			if (mSpeed != other.mSpeed) {
				return false;
			}
			if (mThreshold != other.mThreshold) {
				return false;
			}
		} catch (final Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 将 Bitmap 按阈值转换为逐行字节（灰度值 <= 阈值为黑点）
	 */
	private static List getColorLineList(Bitmap bitmap, int thresh) {
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Rounds up so partial bytes are kept, e.g. width 10 gives 2 bytes, and column 9 sets mask
		// 0x40 in byte 1.
		int lineBytes = (width + 7) / 8;

		List colorLineList = new ArrayList(height);
		for (int row = 0; row < height; row++) {
			byte[] line = new byte[lineBytes];
			for (int j = 0; j < lineBytes; j++)
				line[j] = 0;
			for (int col = 0; col < width; col++) {
				int pixel = pixels[row * width + col];
				if (KMBitmap.toGray(Color.red(pixel), Color.green(pixel), Color.blue(pixel)) <= thresh) {
					line[col / 8] |= (byte) (0x80 >> (col % 8));
				}
			}
			// 去掉尾部全零字节，全零行保持原长度
			int effectiveBytes = lineBytes;
			for (int i = lineBytes - 1; i >= 0; i--) {
				if (line[i] == 0)
					effectiveBytes--;
				else
					break;
			}
			if (effectiveBytes > 0) {
				byte[] trimmed = new byte[effectiveBytes];
				for (int k = 0; k < effectiveBytes; k++)
					trimmed[k] = line[k];
				colorLineList.add(trimmed);
			} else {
				colorLineList.add(line);
			}
		}
		return colorLineList;
	}

	/**
	 * T20 协议：从 m_bmp 构建打印指令列表（指令头 + 行数据 + 结束指令）
	 */
	final List<byte[]> buildPageData(int copies, int threshold, int mdens, int mfeed, boolean noCompress) {
		List pageList = new ArrayList();
		int totalColorLine = 0;
		Bitmap bitmap = this.m_bmp;
		int lineWidth = bitmap.getWidth();
		// Integer division drops a partial byte: width 100 gives 12 bytes, and the encoders also
		// skip the last 4 pixels.
		int bytesPerLine = lineWidth / 8;
		int bmpHeight = bitmap.getHeight();
		// An exception stops the build and returns whatever entries were added so far, possibly
		// without header or end command.
		try {
			// 处理所有行的数据：去除顶部空白行并记录其行数，中间的空白行以空行指令保留
			boolean inTopBlankRows = true;
			int topBlankLineTime = 0;
			int tempBlankLineTime = 0;
			int lastValidOneLine = 0;
			for (int row = 0; row < bmpHeight; row++) {
				byte[] lineData = null;
				if (noCompress) {
					lineData = bitmapRowToBytesArrayNoCompressed(bitmap, row);
				} else {
					lineData = bitmapRowToBytesArrayCompressed(bitmap, row);
				}
				// 空行指令（0x15 + 1字节）
				if (lineData.length == 2 && lineData[0] == 0x15) {
					// Blank rows above the first data row are not emitted, only counted for the
					// header. Inner blank rows are held in tempBlankLineTime and flushed only when
					// a data row follows, so the first loop never emits trailing blanks.
					if (inTopBlankRows) {
						topBlankLineTime++;
						lastValidOneLine = row;
					} else {
						tempBlankLineTime++;
					}
					continue;
				}
				while (tempBlankLineTime > 0) {
					pageList.add(ORDER_ONE_LINE);
					totalColorLine += ORDER_ONE_LINE.length;
					tempBlankLineTime--;
				}
				pageList.add(lineData);
				totalColorLine += lineData.length;
				inTopBlankRows = false;
			}

			// Trailing blank rows are re-added from the bottom up until a data row is met.
			// Example: height 10, rows 0–1 and 7–9 blank: topBlank 2, lastValidOneLine 1; the loop
			// adds three blank commands, then stops at row 6, and trueHeight is 8.
			for (int r = bmpHeight - 1; r > lastValidOneLine; r--) {
				byte[] lineData = bitmapRowToBytesArrayNoCompressed(bitmap, r);
				if (lineData.length == 2 && lineData[0] == 0x15) {
					pageList.add(ORDER_ONE_LINE);
					totalColorLine += ORDER_ONE_LINE.length;
				} else {
					break;
				}
			}
			// Height and skip count are split into low and high bytes, e.g. 300 gives 44 and 1.
			// The buffer index shifted left 4, density and feed fill the three setting bytes, and
			// the body length goes out little-endian.
			int trueHeight = bmpHeight - topBlankLineTime;
			byte[] head = initPrintOrder(trueHeight % 256, trueHeight / 256,
					topBlankLineTime % 256, topBlankLineTime / 256,
					bytesPerLine, mBufferidx << 4, mdens, mfeed,
					totalColorLine & 0xFF, totalColorLine >> 8 & 0xFF,
					totalColorLine >> 16 & 0xFF, totalColorLine >> 24 & 0xFF);
			// The header is inserted last because it needs the byte total of all row entries,
			// which excludes the header and end command.
			pageList.add(0, head);
			pageList.add(ORDER_END_CMD);
		} catch (Exception e) {
		}
		return pageList;
	}

	/**
	 * T20 单色位图行转字节指令。
	 * 返回值：0x15 表示空行；0x16+len+data 表示有数据的行。
	 */
	public static byte[] bitmapRowToBytesArrayNoCompressed(Bitmap bitmap,
			int row) {
		int width = bitmap.getWidth();
		// Bytes are stored from the left, so trailing zero bytes mean white at the right edge.
		// Example: 00 FF 00 80 00 trims to 16 04 00 FF 00 80.
		int lineByteCount = width / 8;
		byte[] lineByte = new byte[lineByteCount];
		pixelToByteArray(width, bitmap, row, lineByte);
		// 去掉尾部全零字节
		int s;
		for (s = lineByteCount - 1; s >= 0; s--) {
			if (lineByte[s] == 0)
				continue;
			break;
		}
		// A fully white row returns the shared static ORDER_ONE_LINE array, so callers must not
		// modify the returned array.
		if (s < 0)
			return ORDER_ONE_LINE;
		// 使用 0x16 协议：opcode(1) + 字节数(1) + 数据
		byte[] cmd = new byte[s + 1 + 2];
		cmd[0] = 0x16;
		cmd[1] = (byte) (s + 1);
		int j = 2;
		for (int y = 0; y <= s; y++)
			cmd[j++] = lineByte[y];
		return cmd;
	}

	/**
	 * T20 单色位图行转字节指令（压缩版）。
	 * 使用 opcode 0x18 + 行压缩算法。
	 */
	public static byte[] bitmapRowToBytesArrayCompressed(Bitmap bitmap, int row) {
		int width = bitmap.getWidth();
		int lineByteCount = width / 8;
		byte[] lineByte = new byte[lineByteCount];
		pixelToByteArray(width, bitmap, row, lineByte);
		int effectiveLength, firstDataIndex;
		// Trailing zeros are only checked to detect an all-white row; unlike the uncompressed form
		// they are kept and encoded as the final run.
		for (effectiveLength = lineByteCount - 1; effectiveLength >= 0; effectiveLength--) {
			if (lineByte[effectiveLength] == 0) {
				continue;
			}
			break;
		}
		if (effectiveLength < 0) {
			return ORDER_ONE_LINE;
		}
		for (firstDataIndex = 0; firstDataIndex < lineByteCount; firstDataIndex++) {
			if (lineByte[firstDataIndex] != 0) {
				break;
			}
		}
		List countList = new ArrayList();
		int startNullHexNumber = firstDataIndex;
		if (startNullHexNumber > 0) {
			RepeatCount rc = new RepeatCount();
			rc.count = startNullHexNumber;
			rc.value = 0;
			countList.add(rc);
		}
		int i;
		// Each byte is compared against the start of the current run; a change closes that run and
		// starts a new one at i.
		for (i = firstDataIndex + 1; i < lineByteCount; i++) {
			if (lineByte[firstDataIndex] != lineByte[i]) {
				RepeatCount rc = new RepeatCount();
				rc.value = lineByte[firstDataIndex];
				rc.count = i - firstDataIndex;
				countList.add(rc);
				firstDataIndex = i;
			}
		}
		// The last run, ending at the row's end, is closed here because the loop only closes a run
		// when the value changes.
		RepeatCount rc = new RepeatCount();
		rc.value = lineByte[firstDataIndex];
		rc.count = i - firstDataIndex;
		countList.add(rc);

		List byteList = new ArrayList();
		// 压缩行指令 opcode
		byteList.add((byte) 0x18);
		// Runs longer than two become 0x80|count plus the value. Consecutive runs of one or two
		// become a count byte and their bytes written out literally. Example: 00 00 AA AA AA 05 07
		// 07 gives runs (2,00)(3,AA)(1,05)(2,07), encoded as 18 02 00 00 83 AA 03 05 07 07 00.
		for (int j = 0; j < countList.size();) {
			int count = ((RepeatCount) countList.get(j)).count;
			if (count > 2) {
				int highestBit = 0x80;
				byteList.add((byte) (highestBit | count));
				byteList.add(((RepeatCount) countList.get(j)).value);
				j++;
			} else {
				// Each two-byte run adds one to the prefix, so the prefix equals the number of
				// literal bytes written after it.
				int extendedCount = count == 2 ? 1 : 0;
				int temp = j + 1;
				while (temp < countList.size()
						&& ((RepeatCount) countList.get(temp)).count <= 2) {
					if (((RepeatCount) countList.get(temp)).count == 2) {
						extendedCount++;
					}
					temp++;
				}
				byteList.add((byte) (temp - j + extendedCount));
				for (int k = j; k < temp; k++) {
					for (int m = 0; m < ((RepeatCount) countList.get(k)).count; m++) {
						byteList.add(((RepeatCount) countList.get(k)).value);
					}
				}
				j = temp;
			}
		}
		// 追加行结束标志
		byteList.add((byte) 0);
		byte[] allByteArray = new byte[byteList.size()];
		for (int i1 = 0; i1 < byteList.size(); i1++)
			allByteArray[i1] = ((Byte) byteList.get(i1)).byteValue();
		return allByteArray;
	}

	/** 按阈值将位图行转为比特字节（灰度值 <= 阈值为黑点）。 */
	private static void pixelToByteArray(int width, Bitmap bitmap, int row,
			byte[] bytes) {
		int bitIndex = 0;
		int sum = 0;
		int i = 0;
		// Pixels are packed most significant bit first, and a byte is stored only after 8 pixels.
		// bytes must hold width/8 entries, and the last width%8 pixels are never written. The
		// global Utils.g_threshHold is used, not the task's mThreshold.
		while (i < width) {
			if (KMBitmap.toGray(bitmap.getPixel(i, row)) <= Utils.g_threshHold) {
				sum |= 1 << (7 - (i % 8));
			}
			i++;
			if (i % 8 == 0) {
				bytes[bitIndex++] = (byte) sum;
				sum = 0;
			}
		}
	}

	/**
	 * Sends the bitmap at its own size. Leading blank rows are skipped and counted, while inner
	 * and trailing blank rows are sent as blank commands. The header gets buffer byte 0, gap as
	 * the offset byte and a copy count of at least 1. Rows go as a list through sendBytesDataBLE.
	 */
	public static void printT20Label(Bitmap bitmap, int labelWidth,
			int labelHeight, int gap, int printNum) {
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		ArrayList cmdList = new ArrayList();

		int lineByteCount = bitmap.getWidth() / 8;

		int height = bitmap.getHeight();

		try {
			// 去除空白行，循环处理所有行数据
			int zeroLineTime = 0;// 空行个数
			int firstLineTime = 0;
			boolean first = true;
			int endLineNum = 0; // 没有空行结束
			for (int i = 0; i < height; i++) {
				final byte[] lines = bitmapRowToBytesArrayNoCompressed(bitmap,
						i);
				if (lines.length == 2 && lines[0] == 0x15) {
					if (first) {
						zeroLineTime++;
						endLineNum = i; // 最后的空行序号
					} else {
						firstLineTime++;
					}
					continue;
				}
				while (firstLineTime > 0) {
					stream.write(ORDER_ONE_LINE);
					cmdList.add(ORDER_ONE_LINE);
					firstLineTime--;
				}
				stream.write(lines);
				cmdList.add(lines);
				first = false;
			}

			for (int i = (height - 1); i > endLineNum; i--) {
				final byte[] lines = bitmapRowToBytesArrayNoCompressed(bitmap,
						i);
				if (lines.length == 2 && lines[0] == 0x15) {
					stream.write(ORDER_ONE_LINE);
					cmdList.add(ORDER_ONE_LINE);
				} else {
					break;
				}
			}
			int trueHeight = height - zeroLineTime;
			int trueHeightL = trueHeight % 256;
			int trueHeightH = trueHeight / 256;
			int configbuffer = zeroLineTime % 256;
			int configbufferH = zeroLineTime / 256;
			// The stream mirrors cmdList byte for byte, so its length is the row-data total
			// written little-endian into the header.
			int tempLen = stream.toByteArray().length;
			int datas = tempLen & 0xFF;
			int datas8 = tempLen >> 8 & 0xFF;
			int datas16 = tempLen >> 16 & 0xFF;
			int datas32 = tempLen >> 24 & 0xFF;
			int copyData = printNum;
			if (copyData == 0)
				copyData = 1;
			byte[] orderhead = initPrintOrder(trueHeightL, trueHeightH,
					configbuffer, configbufferH, lineByteCount, 0, gap,
					copyData, datas, datas8, datas16, datas32);

			PrinterInstance.getInstance().sendBytesData(orderhead); // 打印图片初始化指令
			PrinterInstance.getInstance().sendBytesDataBLE(cmdList); // 发送图片数据
			PrinterInstance.getInstance().sendBytesData(ORDER_END_CMD); // 结束打印
		} catch (final IOException e) {
		} finally {
			// The caller's bitmap is recycled on both success and failure, so it cannot be drawn
			// or reused after this call.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			try {
				stream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 按 T20 打印数据生成预览位图。
	 *
	 * @param bmp
	 *            原始图片
	 * @param width
	 *            目标宽度（字节数）
	 * @param height
	 *            目标高度（以 8 点为单位）
	 * @param gap
	 *            间隙
	 * @param printNum
	 *            打印数量
	 */
	public static Bitmap printT20LabelTest(Bitmap bmp,
			int width, int height, int gap, int printNum) {
		// Scales the source to width×8 by height×8 dots and runs the same row pass as printLabel.
		// Nothing is sent; the kept rows are redrawn so the preview shows what those commands
		// produce.
		Bitmap bitmap = compressBitmap(bmp, width, height);
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		ArrayList cmdList = new ArrayList();

		int lineByteCount = bitmap.getWidth() / 8;

		int height1 = bitmap.getHeight();
		try {
			// 去除空白行，循环处理所有行数据
			int zeroLineTime = 0;// 空行个数
			int firstLineTime = 0;
			boolean first = true;
			int endLineNum = 0; // 没有空行结束
			for (int i = 0; i < height1; i++) {
				final byte[] lines = bitmapRowToBytesArrayNoCompressed(bitmap,
						i);
				if (lines.length == 2 && lines[0] == 0x15) {
					if (first) {
						zeroLineTime++;
						endLineNum = i; // 最后的空行序号
					} else {
						firstLineTime++;
					}
					continue;
				}
				while (firstLineTime > 0) {
					stream.write(ORDER_ONE_LINE);
					cmdList.add(ORDER_ONE_LINE);
					firstLineTime--;
				}
				stream.write(lines);
				cmdList.add(lines);
				first = false;
			}

			int endCount = 0;
			for (int i = (height1 - 1); i > endLineNum; i--) {
				final byte[] lines = bitmapRowToBytesArrayNoCompressed(bitmap,
						i);
				if (lines.length == 2 && lines[0] == 0x15) {
					endCount++;
					continue;
				} else {
					break;
				}
			}
			int trueHeight = height1 - zeroLineTime - endCount; // 总打印行数
			int trueHeightL = trueHeight % 256;
			int trueHeightH = trueHeight / 256;
			int configbuffer = zeroLineTime % 256;
			int configbufferH = zeroLineTime / 256;
			int tempLen = stream.toByteArray().length;

			// Leading blank rows are passed as an offset; trailing blank rows were never added, so
			// they stay white in the preview.
			return dataToBmp(cmdList,bitmap.getWidth(), bitmap.getHeight(),zeroLineTime);
		} catch (final IOException e) {
		} finally {
			try {
				stream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/*
	 * 将行指令数据还原为位图，返回结果和打印结果要一致
	 */
	private static Bitmap dataToBmp(ArrayList<byte[]> data, int width, int height, int zeroLineTime) {

		// RGB_565 has no alpha, and the white fill makes every pixel no row command sets print as
		// white.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas=new Canvas(bitmap);
		Paint paint=new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
		
		
		// Each list entry, blank or not, stands for one row, so entry i is drawn at row
		// zeroLineTime + i. Example: byte 0x40 at data index 1 sets bit k=1, giving x = 9.
		for (int i = 0; i < data.size(); i++) {
			byte[] b = data.get(i);
			if (b.length != 2 || b[0] != 0x15) {
				int size = b[1];
				for (int j = 0; j < size; j++) {
					int stdata = b[j + 2];
					for (int k = 0; k < 8; k++) {

						if ((0x01 << (7 - k) & stdata) != 0) {
							int x = (j * 8) + k;
							int y = zeroLineTime + i;
							bitmap.setPixel(x, y, Color.BLACK);

						}
					}
				}
			}

		}
		
		return bitmap;
	}

	/** Bluetooth 打印（原始格式）。（在发送该指令前，请检查设备连接后状态） */
	public static void printLabel(Bitmap bitmap1, int widthDot, int heightDot,
			int gap, int printNum) {
		// Scales the source to widthDot×8 by heightDot×8 dots; printNum is sent as given, with no
		// mapping of 0.
		Bitmap bitmap = compressBitmap(bitmap1, widthDot, heightDot); // 按指定尺寸缩放图片
		// 将图片按行读取到集合中，发送打印指令以及数据
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		ArrayList cmdList = new ArrayList();
		int lineByteCount = bitmap.getWidth() / 8;
		int height = bitmap.getHeight();

		try {
			boolean first = true;
			int zeroLineTime = 0;
			int firstLineTime = 0;
			int endLinesNum = 0;
			// 拼装图片打印指令和数据
			for (int i = 0; i < height; i++) {
				byte[] Lines = bitmapRowToBytesArrayNoCompressed(bitmap, i);
				if (Lines.length == 2 && Lines[0] == 0x15) {
					if (first) {
						zeroLineTime++;
						endLinesNum = i;// 最后的空行序号
					} else {
						firstLineTime++;
					}
					continue;
				}
				while (firstLineTime > 0) {
					stream.write(ORDER_ONE_LINE);
					cmdList.add(ORDER_ONE_LINE);
					firstLineTime--;
				}
				stream.write(Lines);
				cmdList.add(Lines);
				first = false;
			}

			// 统计尾部空白行，不发送
			int endCount = 0;
			// Trailing blank rows are counted but not sent, so trueHeight below excludes them as
			// well as the leading blanks.
			for (int i = (height - 1); i > endLinesNum; i--) {
				final byte[] lines = bitmapRowToBytesArrayNoCompressed(bitmap,
						i);
				if (lines.length == 2 && lines[0] == 0x15) {
					endCount++;
				} else {
					break;
				}
			}

			int trueHeight = height - zeroLineTime - endCount;
			int trueHeightL = trueHeight % 256;
			int trueHeightH = trueHeight / 256;
			int configbuffer = zeroLineTime % 256;
			int configbufferH = zeroLineTime / 256;
			int tempLen = stream.toByteArray().length;
			int datas = tempLen & 0xFF;
			int datas8 = tempLen >> 8 & 0xFF;
			int datas16 = tempLen >> 16 & 0xFF;
			int datas32 = tempLen >> 24 & 0xFF;

			byte[] orderhead = initPrintOrder(trueHeightL, trueHeightH,
					configbuffer, configbufferH, lineByteCount, 0, gap,
					printNum, datas, datas8, datas16, datas32);

			PrinterInstance.getInstance().sendBytesData(orderhead); // 打印图片初始化指令
			// Unlike printT20Label, all row data goes as one byte block taken from the stream.
			PrinterInstance.getInstance().sendBytesData(stream.toByteArray()); // 发送图片数据
			PrinterInstance.getInstance().sendBytesData(ORDER_END_CMD); // 结束打印
		} catch (final IOException e) {

		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			try {
				stream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static Bitmap compressBitmap(Bitmap bitmap, int width1, int height1) {
		// Sizes are given in units of 8 dots, e.g. 48 and 30 give a 384×240 canvas. The whole
		// source is stretched to fill it, so aspect ratio is not kept.
		int width = width1 * 8;
		int height = height1 * 8;
		// 创建一个空白画布
		Bitmap canvasBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		// 创建画布对象
		Canvas canvas = new Canvas(canvasBitmap);
		// 将原图按指定宽、高压缩，并置于画布左上角

		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), new Rect(0, 0, width, height), new Paint());

		return canvasBitmap;
	}

	/** T20 打印指令头：17 <hL> <hH> <yL> <yH> <lineBytes> <buf> <offset> <copy> <len1> <len2> <len3> <len4> */
	public static byte[] initPrintOrder(int xl, int xh, int yl, int yh,
			int lineByteCount, int threshold, int offset, int copy, int s1,
			int s2, int s3, int s4) {
		// The cast keeps only the low 8 bits of each argument. The order is opcode, height
		// low/high, skipped rows low/high, bytes per line, three setting bytes, then body length
		// least significant byte first.
		return new byte[] { 0x17, (byte) xl, (byte) xh,
				(byte) yl, (byte) yh, (byte) lineByteCount,
				(byte) threshold, (byte) offset, (byte) copy, (byte) s1,
				(byte) s2, (byte) s3, (byte) s4 };
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
	}

	public static final Creator<TaskDataT20> CREATOR = new Creator<TaskDataT20>() {
		@Override
		public TaskDataT20 createFromParcel(final Parcel p) {

			return null;
		}

		@Override
		public TaskDataT20[] newArray(final int size) {
			// Returns an array of the requested size whose slots are all null.
			return new TaskDataT20[size];
		}
	};
}

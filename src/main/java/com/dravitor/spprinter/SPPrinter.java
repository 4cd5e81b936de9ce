/*
 * Prints 001-type labels (a QR code, its code text and extra lines) through one shared LPAPI
 * instance. init creates that instance once and opens the first supported printer. printLabel and
 * getPreview both go through the protected printLabel, which connects with openPrinter, parses the
 * XML and draws each Print element with printTemplate1. printTemplate1 either commits the job to
 * print it or only ends it, so that its pages can be read back as a preview.
 */
package com.dravitor.spprinter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.syrovia.data.DzTagObject;
import com.syrovia.lpapi.LPAPI;
import com.syrovia.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签打印工具。
 */
public class SPPrinter {
	// 为 true 时打印参考线。
	public static boolean DEBUG = false;

	public static final double offsetX = 0;// 标签定位的 X 坐标，单位毫米。
	public static final double offsetY = 0;// 标签定位的 Y 坐标，单位毫米。

	// 打印参数常量定义。
	private static LPAPI api;
	public static final String SUPPORT_TYPE = "^SP.*;.*00782403$";
	public static final String TAG_XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
	public static final String TAG_PRINT = "Print";
	public static final String TAG_PRINT_TYPE = "PrintType";
	public static final String TAG_PRINT_CODE = "Code";
	public static final String TAG_PRINT_TEXT = "Text";

	// 打印结果。
	public static final String RESULT_SUCCESS = "打印成功。";
	public static final String RESULT_PARAM_ERROR = "参数错误！";
	public static final String RESULT_CONNECT_FAILED = "连接打印机失败！";
	public static final String RESULT_PRINT_FAILED = "打印失败！";
	public static final String RESULT_NOSUPPORTED = "不支持该类型";

	/**
	 * Does its work only while api is null; close depends on init having run, since api is set
	 * nowhere else.
	 */
	public static void init() {
		if (api != null)
			return;

		api = LPAPI.Factory.createInstance();

		// 获取所有打印机地址列表。
		List<IDzPrinter.PrinterAddress> pas = api.getAllPrinterAddresses(null);
		for (IDzPrinter.PrinterAddress pa : pas) {
			// 检查该打印机是否支持。
			if (isSupportedPrinter(pa.shownName)) {
				// 打开打印机。
				api.openPrinterByAddress(pa);
				break;
			}
		}
	}

	/**
	 * A printer passes only if the SDK supports the name at all and the name also matches the
	 * SUPPORT_TYPE pattern.
	 */
	public static boolean isSupportedPrinter(String sn) {
		if (!IDzPrinter.Factory.isPrinterSupported(sn))
			return false;
		return IDzPrinter.Factory.isPrinterSupported(sn, SUPPORT_TYPE);
	}

	/**
	 * Opens the first supported printer among those listed for sn and returns the result of the
	 * synchronous open; returns false when none is supported.
	 */
	public static boolean openPrinter(String sn) {
		init();
		List<IDzPrinter.PrinterAddress> pas = IDzPrinter.Factory.getAllPrinters(sn);
		for (IDzPrinter.PrinterAddress pa : pas) {
			// 检查该打印机是否支持。
			if (isSupportedPrinter(pa.shownName)) {
				return api.openPrinterByAddressSync(pa);
			}
		}
		return false;
	}

	public static void close() {
		api.closePrinter();
	}

	/**
	 * Returns the pages of the API's most recent job, drawn without printing. If printLabel returns
	 * early, no new job is drawn.
	 */
	public static List<Bitmap> getPreview(String xml) {
		init();
		printLabel(xml, false);
		return api.getJobPages();
	}

	public static String printLabel(String xml) {
		init();
		return printLabel(xml, true);
	}

	protected static String printLabel(String xml, boolean isPrint) {
		if (TextUtils.isEmpty(xml)) {
			return RESULT_PARAM_ERROR;
		}

		if (!xml.startsWith("<?")) {
			xml = TAG_XML_HEADER + xml;
		}

		// The printer is opened before the XML is parsed, so a failed connection is reported even
		// for malformed XML.
		if (!openPrinter(null))
			return RESULT_CONNECT_FAILED;

		try {
			DzTagObject to = DzTagObject.valueOf(xml);
			ArrayList<DzTagObject> tps = to.getChildren(TAG_PRINT);
			if (tps == null || tps.isEmpty()) {
				return RESULT_PARAM_ERROR;
			}

			for (DzTagObject tp : tps) {
				String sPrintType = tp.getProperty(TAG_PRINT_TYPE);
				String sCode = tp.getProperty(TAG_PRINT_CODE);
				ArrayList<DzTagObject> tts = tp.getChildren(TAG_PRINT_TEXT);
				ArrayList<String> Text = new ArrayList<String>();
				for (DzTagObject t : tts) {
					Text.add(t.getContent());
				}

				if (sPrintType != null) {
					sPrintType = sPrintType.trim();
				}

				// 目前只支持 001 类型。
				if ("001".equals(sPrintType)) {
					printTemplate1(api, sCode, Text, isPrint);
				} else {
					// Any other or missing PrintType stops the loop at once, after jobs for
					// earlier Print elements have already been drawn or printed.
					return RESULT_NOSUPPORTED;
				}

			}

			return RESULT_SUCCESS;
		} catch (Exception e) {
			// Any parse or drawing failure is reported as a parameter error.
			e.printStackTrace();
			return RESULT_PARAM_ERROR;
		}

	}

	/**
	 * 打印 001 类型标签：二维码、编码文本和附加文本。
	 */
	protected static void printTemplate1(LPAPI api, String code, ArrayList<String> Text, boolean isPrint) {
		// The 80 by 50 job matches the debug outline; the QR code at x 32 with size 16 is centred
		// (32 + 8 = 40), and both text boxes span x 6 to 74.
		api.startJob(80, 50, 90);

		if (DEBUG) {
			// 绘制参考线。
			api.drawRoundRectangle(0, 0, 80, 50, 1.5, 1.5, 0.2);
			api.drawEllipse(10, 4, 5, 5, 0.2);
			api.drawEllipse(65, 4, 5, 5, 0.2);
		}
		
		if (!TextUtils.isEmpty(code)) {
			api.draw2DQRCode(code, offsetX + 32, offsetY + 8, 16);
			api.setItemHorizontalAlignment(1);
			api.setItemVerticalAlignment(1);
			api.drawText(code, offsetX + 6, offsetY + 24, 68, 6, 3.2, 1);
		}
		

		if (Text !=null && Text.size() > 0) {
			String joined = TextUtils.join("\n", Text);
			api.setItemHorizontalAlignment(0);
			api.setItemVerticalAlignment(0);
			api.drawText(joined, offsetX + 6, offsetY + 30, 68, 18, 4, 1);
		}
		
		// endJob finishes the job without printing, which leaves its pages for getPreview to read
		// through getJobPages.
		if (isPrint) {
			api.commitJob();
		} else {
			api.endJob();
		}
	}


}

package com.brabevia.kmlib.kmapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brabevia.kmlib.kmcommon.bluetooth.BluetoothUtils;
import com.brabevia.kmlib.kmcommon.common.KMToast;
import com.brabevia.kmlib.kmcommon.device.KMPrinterInfo;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterType;
import com.brabevia.kmlib.kmcommon.view.KMHandler;
import com.brabevia.kmlib.kmpresent.KMPrintHelper;
import com.brabevia.kmlib.kmpresent.KMResult;
import com.brabevia.kmlib.kmprintAsync.IKMPrinterAsync;
import com.brabevia.kmlib.kmprinter.KMSimpleCallback;
import com.brabevia.kmlib.kmprintsdk.model.LabelModel;

import java.io.InputStream;
import java.util.List;

/**
 *KM打印机JavaScript接口类
 */
public class KMAPI {
    private final IKMPrinterAsync mPrinter;
    private KMPrintHelper m_ph;
    private final IKMDrawBase m_draw;

    public KMAPI(Context context)
    {
        this(context, null);
    }

    public KMAPI(Context context, KMSimpleCallback defaultCallback)
    {
        this(context, null, defaultCallback);
    }

    public KMAPI(Context context, IKMPrinterAsync printer, KMSimpleCallback defaultCallback) {
        //默认把当前的主线程的Handler定义为生成的KMHandler的主线程消息队列
        KMHandler.getMainHandler();
        // A context that is not an Activity is taken like none: the helper then uses the active
        // Activity when it needs one.
        m_ph = new KMPrintHelper(context instanceof Activity ? (Activity) context : null);

        if (printer == null)
            printer = IKMPrinterAsync.Factory.getInstance();

        // When no printer is supplied, the one returned by IKMPrinterAsync.Factory.getInstance()
        // is used.
        mPrinter = printer;

        // The printer is initialised before m_draw is created, so the drawing object is only ever
        // constructed with a printer on which do_init has already run.
        mPrinter.do_init(context, defaultCallback);

        m_draw = IKMDrawBase.Factory.createInstance(mPrinter);
    }

    /**
     * 获取所有打印机名称，以英文逗号分隔
     * @return 返回打印机名称，如果没有则返回空串
     */
    @JavascriptInterface
    public String getAllPrinters()
    {
        // The no-argument form is the same as asking with an empty description.
        return getAllPrinters("");
    }

    /**
     * 获取所有打印机名称，以英文逗号分隔
     * @return 返回打印机名称，如果没有则返回空串
     */
    @JavascriptInterface
    public String getAllPrinters(String description)
    {
        List<PrinterDevice> printers = BluetoothUtils.getAllPrinters(description);
        String name_list = "";
        // A null or empty printer list returns the empty string. Otherwise each name is prefixed
        // with a comma and the first comma is dropped, so "A" and "B" become "A,B".
        if(printers != null && !printers.isEmpty()) {
            for (PrinterDevice pd : printers) {
                name_list += "," + pd.getName();
            }
            name_list = name_list.substring(1);
        }
        return name_list;
    }

    /**
     * 返回所有的打印机设备
     * @return 包含打印机地址的对象列表
     */
    public List<PrinterDevice> getAllPrinterDevicees()
    {
        // This returns the device list directly instead of joining the names into a string.
        return BluetoothUtils.getAllPrinters();
    }

    /**
     * 打开默认打印机
     * @return 打开成功返回true；打开失败返回 false
     */
    @JavascriptInterface
    public boolean openPrinter()
    {
        // The default printer is chosen from m_ph.km_printers. No connection is attempted when its
        // type is NOPRINTER or CANCEL.
        PrinterDevice pd = m_ph.getDefaultPrinter(m_ph.km_printers);
        PrinterType type = pd.getType();
        if(type == PrinterType.NOPRINTER) {
            return false;
        } else if(type == PrinterType.CANCEL) {
            return false;
        } else
            return openPrinterByAddress(pd);
    }

    /**
     * 打开指定名称的打印机
     * @param deviceName 打印机名称，如果为空串则尝试打开第一台打印机
     * @return 打开成功返回true；打开失败返回 false
     */
    @JavascriptInterface
    public boolean openPrinterSync(String deviceName)
    {
        // TextUtils.isEmpty treats null like "", so both fall back to the first paired printer
        // rather than looking up a name.
        if(TextUtils.isEmpty(deviceName)) {
            PrinterDevice pd = BluetoothUtils.getFirstPrinter();
            return mPrinter.do_connectSync(pd);
        } else {
            return mPrinter.do_connectSync(deviceName);
        }
    }

    /**
     * 打开指定名称的打印机
     * @param deviceName 打印机名称，如果为空串则尝试打开第一台打印机
     * @return 打开成功返回true；打开失败返回 false
     */
    @JavascriptInterface
    public boolean openPrinter(String deviceName)
    {
        // Same fallback as openPrinterSync, but this uses the non-Sync do_connect.
        if(TextUtils.isEmpty(deviceName)) {
            PrinterDevice pd = BluetoothUtils.getFirstPrinter();
            return mPrinter.do_connect(pd);
        } else {
            return mPrinter.do_connect(deviceName);
        }
    }

    /**
     * 打开指定的打印机
     * @param pd PrinterDevice对象，包含打印机MAC地址
     * @return 打开成功返回true；打开失败返回 false
     */
    public boolean openPrinterByAddressSync(PrinterDevice pd)
    {
        return mPrinter.do_connectSync(pd);
    }

    /**
     * 打开指定的打印机
     * @param pd PrinterDevice對象，包含打印機MAC地址
     * @return 打开成功返回true；打开失败返回 false
     */
    public boolean openPrinterByAddress(PrinterDevice pd)
    {
        return mPrinter.do_connect(pd);
    }

    @JavascriptInterface
    public void setPrinterDpi() {
        // The DPI is taken from the printer info that is current when this is called. It reflects
        // whichever printer is connected at that moment; with no printer info it stays as it is.
        KMPrinterInfo PrinterInfo = mPrinter.getPrinterInfo();
        if (PrinterInfo != null)
            m_draw.setDpi(PrinterInfo.deviceDPI);
    }

    @JavascriptInterface
    public void setDpi(int dpi) {
        m_draw.setDpi(dpi);
    }

    @JavascriptInterface
    public int getDpi() {
        return m_draw.getDpi();
    }

    /**
     * 刷新打印机参数
     * @return 返回是否成功
     */
    @JavascriptInterface
    public boolean refreshPrinterParams() {
        return mPrinter.do_refresh();
    }

    /**
     * 返回打印机名称
     * @return 返回打印机名称，如果没有打印机信息则返回空串
     */
    @JavascriptInterface
    public String getPrinterName()
    {
        KMPrinterInfo PrinterInfo = mPrinter.getPrinterInfo();
        // Missing printer info is reported as the empty string rather than null, which keeps the
        // JavaScript side free of null checks.
        return PrinterInfo == null ? "" : PrinterInfo.deviceName;
    }

    public KMPrinterInfo getPrinterInfo() {
        return mPrinter.getPrinterInfo();
    }

    /**
     * 打印机是否已连接
     * @return bool型，如果true则打印机打开了，否则打印机关闭了
     */
    @JavascriptInterface
    public boolean isPrinterOpened()
    {
        // Only the Connected status counts as open. Every other status returns false.
        return mPrinter.getPrinterConnStatus()== PrinterConnStatus.Connected;
    }

    public PrinterConnStatus getPrinterConnStatus(){
        return mPrinter.getPrinterConnStatus();
    }

    /**
     * 尝试取消打印
     */
    @JavascriptInterface
    public void cancel()
    {
        mPrinter.do_cancel();
    }

    /**
     * 关闭打印机
     */
    @JavascriptInterface
    public void closePrinter()
    {
        mPrinter.do_disconnect();
    }

    /**
     * 重新连接打印机
     * @return 如果成功，则返回true
     */
    @JavascriptInterface
    public boolean reopenPrinter()
    {
        return mPrinter.do_reconnect();
    }

    /**
     * 重新连接打印机
     * @return 如果成功，则返回true
     */
    @JavascriptInterface
    public boolean reopenPrinterSync()
    {
        return mPrinter.do_reconnectSync();
    }

    /**
     * 软件关闭后，调用本接口
     *
     * */
    @JavascriptInterface
    public void quit(){
        mPrinter.do_quit();
    }

    /**
     * 打印Bitmap格式图像
     * @param bitmap 位图格式图片
     * @param printParams 打印参数
     * @return 成功返回true，否则返回false
     * */
    public boolean printBitmap(Bitmap bitmap, Bundle printParams){
        // The bitmap is handed straight to the printer without any job started on m_draw.
        return mPrinter.do_print(bitmap, printParams);
    }

    /**
     * 打印IKMDrawBase格式图像
     * @param draw IKMDrawBase对象
     * @param printParams 打印参数
     * @return 成功返回true，否则返回false
     * */
    public boolean printATBitmap(IKMDrawBase draw, Bundle printParams){
        // The caller supplies its own drawing object instead of this instance's m_draw.
        return mPrinter.do_print(draw, printParams);
    }

    /**
     * 等待打印机状态符合条件后返回
     * @param comingStatus 等待的状态值
     * @param timeout_millisec 等待超时时间
     * @return 超时返回false，否则返回true
     * */
    public boolean waitPrinterConnStatus(PrinterConnStatus comingStatus, int timeout_millisec) {
        // The method returns false on timeout and true once the printer reaches comingStatus.
        return mPrinter.do_waitPrinterConnStatus(comingStatus, timeout_millisec);
    }

    /**
     * 初始化打印作业
     * @param width 标签宽度（单位mm）
     * @param height 标签高度（单位mm）
     * @param orientation 页面方向
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean startJob(double width, double height, int orientation)
    {
        // The alignment settings are reset to 0 at the start of every job so values left by an
        // earlier job do not carry over. The orientation is applied both as the item orientation
        // and as a startJob argument. Sizes are converted to hundredths of a millimetre, so a 40 x
        // 30 mm label becomes 4000 x 3000.
        m_draw.setItemOrientation(orientation);
        m_draw.setItemHorizontalAlignment(0);
        m_draw.setItemVerticalAlignment(0);
        m_draw.setItemPenAlignment(0);
        // The remaining literal arguments are passed to startJob unchanged.
        int iResult = m_draw.startJob(MM_2_01MM(width), MM_2_01MM(height), 0, orientation, 1, null, 203);
        // The drawing layer reports success as 0. Every wrapper in this class maps only 0 to true.
        return iResult == IKMDrawBase.RESULT_OK;
    }

    @JavascriptInterface
    public void  printXML(String xmlData){
        // If the XML cannot be turned into models, the caller only sees a toast. The method
        // returns nothing and throws nothing.
        if(m_ph.prepareModels(xmlData)== KMResult.SUCCESS)
        {
            for(int i = 0; i < m_ph.m_models.size(); i++) {
                LabelModel lm = m_ph.m_models.get(i);
                // A single model can produce several bitmaps. All models and all their bitmaps are
                // printed in list order.
                List<Bitmap> bmps = lm.getLabelPrintBitmaps(false);

                for( int j = 0; j< bmps.size(); j++) {
                    Bitmap bmp = bmps.get(j);
                    //处理透明问题
                    Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_4444);
                    //得到新位图的画布
                    Canvas canvas = new Canvas(bitmap);
                    //创建画笔
                    Paint paint = new Paint();
                    //设置画笔颜色
                    paint.setColor(Color.WHITE);
                    //填充矩形框背景
                    canvas.drawRect(new Rect(0,0,bmp.getWidth()-1,bmp.getHeight()), paint);
                    //画出原始位图
                    canvas.drawBitmap(bmp, 0, 0, new Paint());

                    // Every page is printed on its own with the same parameters from
                    // getPrintParam(1, 0). A model that yields three bitmaps produces three
                    // separate print calls.
                    printBitmap(lm.rejustBitmap(bitmap, mPrinter.getPrinterName()), m_ph.getPrintParam(1, 0));
                }
            }
        }
        else{
            KMToast.show("数据提交不成功");
        }
    }

    /**
     * 丢弃打印作业
     */
    @JavascriptInterface
    public void abortJob()
    {
        m_draw.abortJob();
    }

    /**
     * 提交打印作业
     * @return 提交成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean commitJob()
    {
        // Passing null lets do_print decide which print parameters apply.
        return commitJobWithParam(null);
    }

    /**
     * 提交打印作业
     * @param printParams 打印所用的参数
     * @return 提交成功返回true，否则返回false
     */
    public boolean commitJobWithParam(Bundle printParams)
    {
        // endJob runs before do_print so the job is closed before it is handed to the printer.
        // Calling commitJob therefore ends the job as well, with no separate endJob call needed.
        m_draw.endJob();
        return mPrinter.do_print(m_draw, printParams);
    }

    /**
     * 开始一页
     * @return 成功返回true，失败返回false
     */
    @JavascriptInterface
    public boolean startPage()
    {
        // A new page counts as started only when the drawing layer returns 0.
        return m_draw.startPage() == IKMDrawBase.RESULT_OK;
    }

    /**
     * 结束一页
     */
    @JavascriptInterface
    public void endPage()
    {
        m_draw.endPage();
    }

    /**
     * 结束打印作业
     */
    @JavascriptInterface
    public void endJob()
    {
        m_draw.endJob();
    }

    /**
     * 返回当前作业的所有页面，每页为Bitmap格式
     * @return Bitmap对象列表
     */
    public List<Bitmap> getJobPages()
    {
        return m_draw.getJobPages();
    }


    /**
     * 返回当前绘图参数orientation
     * @return 返回当前绘图参数orientation
     */
    @JavascriptInterface
    public int getItemOrientation() {
        return m_draw.getItemOrientation();
    }

    /**
     * 设置当前绘图参数orientation
     * @param value orientation数值
     */
    @JavascriptInterface
    public void setItemOrientation(int value)
    {
        m_draw.setItemOrientation(value);
    }

    /**
     * 返回当前绘图参数HorizontalAlignment
     * @return 返回当前绘图参数HorizontalAlignment
     */
    @JavascriptInterface
    public int getItemHorizontalAlignment()
    {
        return m_draw.getItemHorizontalAlignment();
    }

    /**
     * 设置当前绘图参数HorizontalAlignment
     * @param value HorizontalAlignment数值
     */
    @JavascriptInterface
    public void setItemHorizontalAlignment(int value)
    {
        m_draw.setItemHorizontalAlignment(value);
    }

    /**
     * 返回当前绘图参数VerticalAlignment
     * @return 返回当前绘图参数VerticalAlignment
     */
    @JavascriptInterface
    public int getItemVerticalAlignment()
    {
        return m_draw.getItemVerticalAlignment();
    }

    /**
     * 设置当前绘图参数VerticalAlignment
     * @param value VerticalAlignment数值
     */
    @JavascriptInterface
    public void setItemVerticalAlignment(int value)
    {
        m_draw.setItemVerticalAlignment(value);
    }

    /**
     * 返回当前绘图参数PenAlignment
     * @return 返回当前绘图参数PenAlignment
     */
    @JavascriptInterface
    public int getItemPenAlignment()
    {
        return m_draw.getItemPenAlignment();
    }

    /**
     * 设置当前绘图参数PenAlignment
     * @param value PenAlignment数值
     */
    @JavascriptInterface
    public void setItemPenAlignment(int value)
    {
        m_draw.setItemPenAlignment(value);
    }

    /**
     * 输出文字
     * @param text 输出的文字
     * @param left 输出的文字到框的左边距离（单位毫米）
     * @param top 输出的文字到框的上边距离（单位毫米）
     * @param width 字符串框输出的宽度（单位毫米）
     * @param height 字符串输出的高度（单位毫米）
     * @param lineSpacing 行间距（单位毫米）
     * @param justifyMode 对齐模式
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawText(String text, double left, double top, double width, double height, double lineSpacing,
                          int justifyMode)
    {
        int iResult = m_draw.drawText(text, MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(width), MM_2_01MM(height), MM_2_01MM(lineSpacing), justifyMode);
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 输出富文本文字
     * @param rtstring 输出的富文本文字
     * @param left 输出的文字到框的左边距离（单位毫米）
     * @param top 输出的文字到框的上边距离（单位毫米）
     * @param width 字符串框输出的宽度（单位毫米）
     * @param height 字符串输出的高度（单位毫米）
     * @param lineSpacing 行间距（单位毫米）
     * @param justifyMode 对齐模式
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawRichText(String rtstring, double left, double top, double width, double height, double lineSpacing,
                          int justifyMode)
    {
        int iResult = m_draw.drawRichText(rtstring, MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(width), MM_2_01MM(height), MM_2_01MM(lineSpacing), justifyMode);
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 输出一维条码
     * @param text 输出的文字
     * @param type 一维条码类型
     * @param left 输出的矩形区域的左边坐标（单位毫米）
     * @param top 输出的矩形区域的上边坐标（单位毫米）
     * @param width 输出的矩形区域的宽度（单位毫米）
     * @param height 输出的矩形区域的高度（单位毫米）
     * @param penWidth 条码的线宽（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean draw1DBarcode(String text, int type, double left, double top, double width, double height, double penWidth)
    {
        int iResult = m_draw.draw1DBarcode(text, type, MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(width), MM_2_01MM(height), MM_2_01MM(penWidth));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 输出二维码，宽高相同
     * @param text 输出的文字
     * @param left 输出的矩形区域的左边坐标（单位毫米）
     * @param top 输出的矩形区域的上边坐标（单位毫米）
     * @param width 输出的矩形区域的宽度和高度（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean draw2DQRCode(String text, double left, double top, double width)
    {
        // The width is sent for both the width and the height, so the QR code area is always
        // square.
        int iResult = m_draw.draw2DQRCode(text, MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(width), MM_2_01MM(width));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    @JavascriptInterface
    public boolean draw2DPdf417(String text, double left, double top, double width, double height)
    {
        int iResult = m_draw.draw2DPdf417(text, MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(width), MM_2_01MM(height));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制一个矩形
     * @param left 输出的矩形区域的左边坐标（单位毫米）
     * @param top 输出的矩形区域的上边坐标（单位毫米）
     * @param right 输出的矩形区域的右边坐标（单位毫米）
     * @param bottom 输出的矩形区域的底边坐标（单位毫米）
     * @param lineWeight 矩形四边的粗细（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawRectangle(double left, double top, double right, double bottom, double lineWeight)
    {
        int iResult = m_draw.drawRectangle(MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(right), MM_2_01MM(bottom), MM_2_01MM(lineWeight));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 填充一个实心矩形
     * @param left 输出的矩形区域的左边坐标（单位毫米）
     * @param top 输出的矩形区域的上边坐标（单位毫米）
     * @param right 输出的矩形区域的右边坐标（单位毫米）
     * @param bottom 输出的矩形区域的底边坐标（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean fillRectangle(double left, double top, double right, double bottom)
    {
        int iResult = m_draw.drawFillRectangle(MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(right), MM_2_01MM(bottom));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制一个圆角矩形
     * @param left 输出的矩形区域的左边坐标（单位毫米）
     * @param top 输出的矩形区域的上边坐标（单位毫米）
     * @param right 输出的矩形区域的右边坐标（单位毫米）
     * @param bottom 输出的矩形区域的底边坐标（单位毫米）
     * @param arcWidth 圆角的宽度（单位毫米）
     * @param arcHeight 圆角的高度（单位毫米）
     * @param lineWeight 线条的粗细（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawRoundRectangle(double left, double top, double right, double bottom, double arcWidth, double arcHeight, double lineWeight)
    {
        int iResult = m_draw.drawRoundRectangle(MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(right), MM_2_01MM(bottom), MM_2_01MM(arcWidth),
                MM_2_01MM(arcHeight), MM_2_01MM(lineWeight));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 填充一个圆角实心矩形
     * @param left 输出的矩形区域的左边坐标（单位毫米）
     * @param top 输出的矩形区域的上边坐标（单位毫米）
     * @param right 输出的矩形区域的右边坐标（单位毫米）
     * @param bottom 输出的矩形区域的底边坐标（单位毫米）
     * @param arcWidth 圆角的宽度（单位毫米）
     * @param arcHeight 圆角的高度（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean fillRoundRectangle(double left, double top, double right, double bottom, double arcWidth, double arcHeight)
    {
        int iResult = m_draw.drawFillRoundRectangle(MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(right), MM_2_01MM(bottom), MM_2_01MM(arcWidth),
                MM_2_01MM(arcHeight));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制一个椭圆
     * @param left 输出的矩形区域的左边坐标（单位毫米）
     * @param top 输出的矩形区域的上边坐标（单位毫米）
     * @param right 输出的矩形区域的右边坐标（单位毫米）
     * @param bottom 输出的矩形区域的底边坐标（单位毫米）
     * @param lineWeight 线条的粗细（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawEllipse(double left, double top, double right, double bottom, double lineWeight)
    {
        int iResult = m_draw.drawEllipse(MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(right), MM_2_01MM(bottom), MM_2_01MM(lineWeight));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 填充一个实心椭圆
     * @param left 输出的矩形区域的左边坐标（单位毫米）
     * @param top 输出的矩形区域的上边坐标（单位毫米）
     * @param right 输出的矩形区域的右边坐标（单位毫米）
     * @param bottom 输出的矩形区域的底边坐标（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean fillEllipse(double left, double top, double right, double bottom)
    {
        int iResult = m_draw.drawFillEllipse(MM_2_01MM(left), MM_2_01MM(top),
                MM_2_01MM(right), MM_2_01MM(bottom));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制一个圆圈
     * @param x 圆心的X坐标（单位毫米）
     * @param y 圆心的Y坐标（单位毫米）
     * @param radius 圆的半径大小（单位毫米）
     * @param penRadius 圆的笔粗细（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawCircle(double x, double y, double radius, double penRadius)
    {
        // The radius is doubled before conversion, so a 5 mm radius is sent as 1000 hundredths of
        // a millimetre.
        int iResult = m_draw.drawEllipse(MM_2_01MM(x), MM_2_01MM(y), MM_2_01MM(2 * radius), MM_2_01MM(penRadius));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 填充一个圆圈
     * @param x 圆心的X坐标（单位毫米）
     * @param y 圆心的Y坐标（单位毫米）
     * @param radius 圆的半径大小（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean fillCircle(double x, double y, double radius)
    {
        // As in drawCircle, a 5 mm radius is sent as 1000.
        int iResult = m_draw.drawFillEllipse(MM_2_01MM(x), MM_2_01MM(y), MM_2_01MM(2 * radius));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制一条直线线条
     * @param fromX 输出直线的起始坐标X（单位毫米）
     * @param fromY 输出直线的起始坐标Y（单位毫米）
     * @param toX 输出直线的终点坐标X（单位毫米）
     * @param toY 输出直线的终点坐标Y（单位毫米）
     * @param lineWidth 当前线条的宽度（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawLine(double fromX, double fromY, double toX, double toY, double lineWidth)
    {
        int iResult = m_draw.drawLine(MM_2_01MM(fromX), MM_2_01MM(fromY),
                MM_2_01MM(toX), MM_2_01MM(toY), MM_2_01MM(lineWidth));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制一条间隔直线(虚线)，格式为线段长度，空白长度，线段长度，空白长度依次如此类推。
     * @param fromX 输出直线的起始坐标X（单位毫米）
     * @param fromY 输出直线的起始坐标Y（单位毫米）
     * @param toX 输出直线的终点坐标X（单位毫米）
     * @param toY 输出直线的终点坐标Y（单位毫米）
     * @param lineWidth 当前线条的宽度（单位毫米）
     * @param dashes 虚线的间隔组（单位毫米），为null时返回false
     * @param phase 偏移量，虚线的开始间隔
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawDashLine(double fromX, double fromY, double toX, double toY, double lineWidth, double[] dashes, int phase)
    {
        // A null dash array returns false before anything is drawn. An empty array is passed
        // through unchanged.
        if(dashes == null)
            return false;

        // The converted array has the same length as dashes.
        int[] dashes01mm = new int[dashes.length];
        // Each dash and gap length is converted from millimetres. For example, {2, 1.5} becomes
        // {200, 150}. The phase argument is passed through without conversion.
        for(int i = 0; i < dashes.length; i++)
            dashes01mm[i] = MM_2_01MM(dashes[i]);

        int iResult = m_draw.drawDashLine(MM_2_01MM(fromX), MM_2_01MM(fromY),
                MM_2_01MM(toX), MM_2_01MM(toY), MM_2_01MM(lineWidth), dashes01mm, phase);
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制一条间隔直线(虚线)，虚线间隔为dash线长度和gap空白长度，依次交替。
     * @param fromX 输出直线的起始坐标X（单位毫米）
     * @param fromY 输出直线的起始坐标Y（单位毫米）
     * @param toX 输出直线的终点坐标X（单位毫米）
     * @param toY 输出直线的终点坐标Y（单位毫米）
     * @param lineWidth 当前线条的宽度（单位毫米）
     * @param dash 虚线线段长度（单位毫米）
     * @param gap 虚线线段间隙长度（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawDashLine2(double fromX, double fromY, double toX, double toY, double lineWidth, double dash, double gap)
    {
        // A single dash and gap pair is sent as two converted lengths to the same drawDashLine
        // used for arrays.
        int iResult = m_draw.drawDashLine(MM_2_01MM(fromX), MM_2_01MM(fromY),
                MM_2_01MM(toX), MM_2_01MM(toY), MM_2_01MM(lineWidth),
                MM_2_01MM(dash), MM_2_01MM(gap));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制一条间隔直线(虚线)，虚线间隔为两组dash线长度和gap空白长度，依次交替。
     * @param fromX 输出直线的起始坐标X（单位毫米）
     * @param fromY 输出直线的起始坐标Y（单位毫米）
     * @param toX 输出直线的终点坐标X（单位毫米）
     * @param toY 输出直线的终点坐标Y（单位毫米）
     * @param lineWidth 当前线条的宽度（单位毫米）
     * @param dash1 虚线线段长度1（单位毫米）
     * @param gap1 虚线线段间隙长度1（单位毫米）
     * @param dash2 虚线线段长度2（单位毫米）
     * @param gap2 虚线线段间隙长度2（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawDashLine4(double fromX, double fromY, double toX, double toY, double lineWidth, double dash1, double gap1, double dash2, double gap2)
    {
        // The four lengths are sent in the order dash1, gap1, dash2, gap2.
        int iResult = m_draw.drawDashLine(MM_2_01MM(fromX), MM_2_01MM(fromY),
                MM_2_01MM(toX), MM_2_01MM(toY), MM_2_01MM(lineWidth),
                MM_2_01MM(dash1), MM_2_01MM(gap1), MM_2_01MM(dash2), MM_2_01MM(gap2));
        return iResult == IKMDrawBase.RESULT_OK;
    }


    /**
     * 绘制加指定阀值的图片
     * @param uri 图片路径或者Base64图片字符串
     * @param left 输出图像到X坐标（单位毫米）
     * @param top 输出图像到Y坐标（单位毫米）
     * @param width 输出图像的宽度（单位毫米）
     * @param height 输出图像的高度（单位毫米）
     * @param threshold 黑白处理阀值
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawImageWithThreshold(String uri, double left, double top, double width, double height, int threshold)
    {
        // The threshold is passed through as given. Only the coordinates and sizes are converted.
        int iResult = m_draw.drawImage(uri, MM_2_01MM(left), MM_2_01MM(top), MM_2_01MM(width), MM_2_01MM(height), threshold);
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 按指定的宽度和高度绘制图片
     * @param uri 图片路径或者Base64图片字符串
     * @param left 输出图像到X坐标（单位毫米）
     * @param top 输出图像到Y坐标（单位毫米）
     * @param width 输出图像的宽度（单位毫米）
     * @param height 输出图像的高度（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawImage(String uri, double left, double top, double width, double height)
    {
        int iResult = m_draw.drawImage(uri, MM_2_01MM(left), MM_2_01MM(top), MM_2_01MM(width), MM_2_01MM(height));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 使用原始尺寸绘制图片
     * @param uri 图片路径或者Base64图片字符串
     * @param left 输出图像到X坐标（单位毫米）
     * @param top 输出图像到Y坐标（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawImageWithActualSize(String uri, double left, double top)
    {
        // Only the position is converted. The drawn size comes from the image itself.
        int iResult = m_draw.drawImage(uri, MM_2_01MM(left), MM_2_01MM(top));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制图片到打印图像
     * @param image 将要绘制的图片
     * @param left 输出图像到X坐标（单位毫米）
     * @param top 输出图像到Y坐标（单位毫米）
     * @param width 输出图像的宽度（单位毫米）
     * @param height 输出图像的高度（单位毫米）
     * @param threshold 黑白处理阀值
     * @return 成功返回true，否则返回false
     */
    public boolean drawBitmapWithThreshold(Bitmap image, double left, double top, double width, double height, int threshold)
    {
        int iResult = m_draw.drawBitmap(image, MM_2_01MM(left), MM_2_01MM(top), MM_2_01MM(width), MM_2_01MM(height), threshold);
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制图片到打印图像
     * @param image 将要绘制的图片
     * @param left 输出图像到X坐标（单位毫米）
     * @param top 输出图像到Y坐标（单位毫米）
     * @param width 输出图像的宽度（单位毫米）
     * @param height 输出图像的高度（单位毫米）
     * @return 成功返回true，否则返回false
     */
    public boolean drawBitmap(Bitmap image, double left, double top, double width, double height)
    {
        int iResult = m_draw.drawBitmap(image, MM_2_01MM(left), MM_2_01MM(top), MM_2_01MM(width),
                MM_2_01MM(height));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制指定的图片，使用该图片原始大小
     * @param image 将要绘制的图片
     * @param left 输出图像到X坐标（单位毫米）
     * @param top 输出图像到Y坐标（单位毫米）
     * @return 成功返回true，否则返回false
     */
    public boolean drawBitmapWithActualSize(Bitmap image, double left, double top)
    {
        // Only the position is converted. The bitmap keeps its own size.
        int iResult = m_draw.drawBitmap(image, MM_2_01MM(left), MM_2_01MM(top));
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制图片流到打印图像
     * @param stream 图片流
     * @param left 输出图像到X坐标（单位毫米）
     * @param top 输出图像到Y坐标（单位毫米）
     * @param width 输出图像的宽度（单位毫米）
     * @param height 输出图像的高度（单位毫米）
     * @param threshold 黑白处理阀值
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawBitmapStreamWithThreshold(InputStream stream, double left, double top, double width, double height, int threshold)
    {
        int iResult = m_draw.drawBitmap(stream, MM_2_01MM(left), MM_2_01MM(top), MM_2_01MM(width), MM_2_01MM(height), threshold);
        return iResult == IKMDrawBase.RESULT_OK;
    }

    /**
     * 绘制图片流到打印图像
     * @param stream 图片流
     * @param left 输出图像到X坐标（单位毫米）
     * @param top 输出图像到Y坐标（单位毫米）
     * @param width 输出图像的宽度（单位毫米）
     * @param height 输出图像的高度（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawBitmapStream(InputStream stream, double left, double top, double width, double height)
    {
        int iResult = m_draw.drawBitmap(stream, MM_2_01MM(left), MM_2_01MM(top), MM_2_01MM(width), MM_2_01MM(height));
        return iResult == IKMDrawBase.RESULT_OK;
    }


    /**
     * 使用原始尺寸绘制图片流到打印图像
     * @param stream 图片流
     * @param left 输出图像到X坐标（单位毫米）
     * @param top 输出图像到Y坐标（单位毫米）
     * @return 成功返回true，否则返回false
     */
    @JavascriptInterface
    public boolean drawBitmapStreamWithActualSize(InputStream stream, double left, double top)
    {
        // Only the position is converted. The size comes from the decoded stream.
        int iResult = m_draw.drawBitmap(stream, MM_2_01MM(left), MM_2_01MM(top));
        return iResult == IKMDrawBase.RESULT_OK;
    }


    // 毫米转换为0.01毫米单位
    private static int MM_2_01MM(double mm) {
        // Multiplying by 100 and casting truncates toward zero, so 12.345 mm gives 1234 and -0.005
        // mm gives 0, not -1. Java's narrowing rules map NaN to 0 and clamp values beyond the int
        // range to Integer.MAX_VALUE or MIN_VALUE. Every millimetre argument in this class passes
        // through here, so the drawing object always receives hundredths of a millimetre.
        return (int)(mm * 100.0);
    }

    /**
     * KMAPI实例创建接口
     */
    public static class Factory
    {
        /**
         * 创建一个KMAPI实例
         * @return 创建的KMAPI实例
         */
        public static KMAPI createInstance()
        {
            // The cast picks the callback overload rather than the WebView overload, since null
            // matches both.
            return createInstance((KMSimpleCallback)null);
        }

        /**
         * 创建一个KMAPI实例
         * @param defaultCallback 为创建的实例设置一个回调接口
         * @return 创建的KMAPI实例
         */
        public static KMAPI createInstance(KMSimpleCallback defaultCallback)
        {
            // This creates the instance with a null context.
            return new KMAPI(null, defaultCallback);
        }

        /**
         * 创建一个KMAPI实例
         * @param context Context上下文实例
         * @param defaultCallback 为创建的实例设置一个回调接口
         * @return 创建的KMAPI实例
         */
        public static KMAPI createInstance(Context context, KMSimpleCallback defaultCallback)
        {
            return new KMAPI(context, defaultCallback);
        }

        /**
         * 创建一个安卓WebView绑定的KMAPI实例，接口名称默认为"EmjAPI"
         * @param webView 需要绑定的WebView实例对象
         * @return 创建的KMAPI实例
         */
        public static KMAPI createInstance(WebView webView)
        {
            // The cast selects the WebView and callback overload.
            return createInstance(webView, (KMSimpleCallback)null);
        }

        /**
         * 创建一个安卓WebView绑定的KMAPI实例，接口名称默认为"EmjAPI"
         * @param webView 需要绑定的WebView实例对象
         * @param defaultCallback 为创建的实例设置一个回调接口
         * @return 创建的KMAPI实例
         */
        public static KMAPI createInstance(WebView webView, KMSimpleCallback defaultCallback)
        {
            // When no name is given, JavaScript reaches this instance through the name "EmjAPI".
            return createInstance(webView, "EmjAPI", defaultCallback);
        }

        /**
         * 创建一个安卓WebView绑定的KMAPI实例
         * @param webView 需要绑定的WebView实例对象
         * @param interfaceName 接口名称，本实例向webView注册名称
         * @param defaultCallback 为创建的KMAPI实例设置一个回调接口
         * @return 创建的KMAPI实例
         */
        public static KMAPI createInstance(WebView webView, String interfaceName, KMSimpleCallback defaultCallback)
        {
            // Instances bound to a WebView are created with a null context.
            KMAPI js = new KMAPI(null, defaultCallback);
            // A null WebView still yields a working instance that is simply not exposed to
            // JavaScript.
            if(webView == null)
                return js;

            // Any exception during binding is swallowed, and the created instance is still
            // returned, bound or not.
            try{
                // From API 17 on, the WebView exposes only methods annotated with
                // @JavascriptInterface, which is why the public drawing and printer methods carry
                // that annotation. JavaScript is enabled before the interface is added so the page
                // can call it.
                if (Build.VERSION.SDK_INT >= 17) {
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.addJavascriptInterface(js, interfaceName);
                }
                else if(Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibility");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                }
            }
            catch (Exception ignored) {

            }
            return js;
        }
    }
}

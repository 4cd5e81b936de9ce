/*
 * Prints labels on Bluetooth printers of type T10 or T20, either at once or from a preview dialog
 * where the user can rotate labels, resize and switch their text, set the copy count, pause,
 * resume and reprint. A public call builds LabelModel objects from XML (which
 * jangsuGuanxianFormate may first expand) or from one bitmap. doLabelPrint then shows the dialog
 * or starts a worker thread, and blocks the caller in a nested Looper.loop() until a handler case
 * throws PreviewException. The worker picks and opens a printer in doPrint and sends pages in
 * execPrint. The worker and the printer callbacks report mostly by posting messages to one
 * handler, which updates the views, the helper status and the page counters. Progress is counted
 * in 1-based positions across all models, bitmaps and copies.
 */
package com.brabevia.kmlib.kmpresent;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevia.kmlib.kmcommon.bluetooth.BluetoothUtils;
import com.brabevia.kmlib.kmcommon.bluetooth.T20Package;
import com.brabevia.kmlib.kmcommon.bluetooth.TaskDataT20;
import com.brabevia.kmlib.kmcommon.common.Clog;
import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.device.SupportedPrinters;
import com.brabevia.kmlib.kmcommon.helper.PrintProgress;
import com.brabevia.kmlib.kmcommon.helper.PrintResult;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterRespond;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterType;
import com.brabevia.kmlib.kmcommon.utils.UnitConvert;
import com.brabevia.kmlib.kmcommon.utils.Utils;
import com.brabevia.kmlib.kmcommon.view.KMListView;
import com.brabevia.kmlib.kmcommon.view.KMView;
import com.brabevia.kmlib.kmcommon.view.KMWindow;
import com.brabevia.kmlib.kmprintSync.IKMPrintSync;
import com.brabevia.kmlib.kmprintSync.KMPrintSync;
import com.brabevia.kmlib.kmprintSync.PrinterInstance;
import com.brabevia.kmlib.kmprinter.KMSimpleCallback;
import com.brabevia.kmlib.kmprintsdk.entity.DataCell;
import com.brabevia.kmlib.kmprintsdk.entity.DataEntity;
import com.brabevia.kmlib.kmprintsdk.entity.LabelTypeEntity;
import com.brabevia.kmlib.kmprintsdk.factory.ModelFactory;
import com.brabevia.kmlib.kmprintsdk.model.LabelModel;
import com.brabevia.kmlib.kmprintsdk.model.dataModel.BaseDataModel;
import com.brabevia.kmlib.kmprintsdk.model.dataModel.XmlDataModel;
import com.brabevia.kmlib.kmprintsdk.utils.NoFindFileException;
import com.brabevia.kmlib.kmprintsdk.utils.PreviewException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KMPrintHelper {
    /**
     * Owner of the preview and chooser dialogs; when null, doLabelPrint and prepareModels fill it
     * from KMWindow.getActiveActivity() before any dialog is built.
     */
    private Activity mActivity; //主窗体句柄

    public SupportedPrinters km_printers; //可支持的打印机型号
    public List<LabelTypeEntity> km_labelTypeList;
    /**
     * Distinct condition names across every label type, filled once by the constructor; their
     * order is HashMap iteration order, not the order in the label type list.
     */
    private List<String> km_printTypeIdentify = new ArrayList<>();
    /**
     * Replaced as a whole by prepareModels or printBitmap. Preview rows refer into it by modelid
     * and labelid, so replacing it while the preview shows makes those indexes point into the new
     * list.
     */
    public List<LabelModel> m_models;//待打打印的Model,
    /**
     * Used for T10 printers, while T20 links go through the PrinterInstance singleton. ClosePrint
     * sets it to null, and execPrint reads null as a lost T10 connection and returns PAUSE.
     */
    private IKMPrintSync g_printAPI; //打印接口
    /**
     * True while a nested Looper.loop() started by doLabelPrint or findOpenableDevice runs; each
     * exit path clears it before throwing PreviewException, so a later finishing message does not
     * throw a second time.
     */
    private boolean inLoop = false;
    /**
     * When true, a preview closes itself and the call returns once every position is confirmed;
     * when false the dialog stays open in the complete state so the user can reprint.
     */
    private boolean m_bHome = false;

    private int m_helperStatus = 0; //helper状态0=预览，1=打印中，2=暂停,3=打印完毕
    private int m_taskStatus = 0; //任务状态0=预览，1=打印中=2=完成

    private AlertDialog mPreviewDialog;
    private LinearLayout ll_preview, ll_printing, ll_pause; //预览,进度,暂停
    private Button btnResume, btnCancel, btnPause;
    private TextView tv_progress, tv_status, tv_print, txtCopy;
    private PreViewAdapter mpreviewAdapter;

    /**
     * Last outcome of a print run: CONNECTING when a run starts, then the result of doPrint or
     * execPrint, and overwritten by the handler with NOPAPER, HEADOPENED or OTHERERR when the
     * printer reports a fault.
     */
    private KMResult progressR;
    private PrinterType m_printertype;
    /**
     * m_totalpage is bitmaps times copies from calcTotalPage; m_currpagesended is the last 1-based
     * position handed to the printer and m_currpageprinted the last one confirmed printed.
     * modelidx is the preview row that the edit buttons act on, 0 until a row is tapped.
     */
    private int m_totalpage, m_currpagesended, m_currpageprinted, modelidx;
    private PrinterDevice m_device;
    /**
     * Written by the handler and by the worker thread; execPrint stops with PAUSE as soon as it
     * reads anything but IsOK after a page.
     */
    private PrinterStatus m_currentstatus;
    private String m_reason;
    /**
     * Decides whether handler cases touch dialog views, which are all null when printing without
     * preview.
     */
    private boolean m_bPreview;

    /**
     * A value below zero means the setting was never given, and getPrintParam then leaves its key
     * out of the Bundle.
     */
    private int printQuality = -1;
    private int printDensity = -1;
    private int printSpeed = -1;
    private int gapType = -1;

    /**
     * Copies of each bitmap; doLabelPrint resets it to 1 and the preview buttons keep it at 1 or
     * more.
     */
    private int m_numCopy = 1;
    /**
     * Read by execPrint before each page; when true, sending stops with PAUSE.
     */
    private boolean m_pausePrint = false;

    private Handler previewHandler;//handler在其注入的线程中处理消息,可用当前消息通知UI处理结果

    /**
     * 1-based positions reported printed, stored as strings in arrival order, so a position
     * confirmed twice appears twice. Only the reprint path of the Resume button clears it.
     */
    private List<String> SuccessPrintPages = new ArrayList<String>();//成功打印的页数
    /**
     * Codes below 100 come from the worker, ClosePrint and the printer callbacks; the 1xx, 2xx and
     * 9xx codes are posted by preview buttons to edit the selected row or to steer printing.
     */
    private static final int MSG_FINISH = 0; //处理结果
    private static final int MSG_STARTPRINT = 1;
    private static final int MSG_SHOWPROGRESSACTION = 3;
    private static final int MSG_CHANGEPRINTERSTATUS = 4;
    private static final int MSG_PRINTSTOP = 5;
    private final static int MSG_STARTCOPY = 22;
    private final static int MSG_SUCCESSPRINT = 23;//成功打印一页

    private final static int MSG_ACTION_PAUSE = 902;//应用需求：暂停
    private final static int MSG_ACTION_RESUME = 901;//应用需求：继续
    private final static int MSG_ACTION_PREVIEW = 202; //预览
    private final static int MSG_ACTION_REALEFFECT = 201;//实效
    private final static int MSG_ACTION_LARGER = 101;
    private final static int MSG_ACTION_SMALLER = 102;
    private final static int MSG_ACTION_CHANGEELEMENT = 103;
    private final static int MSG_ACTION_ROTATE = 104;

    /**
     * Values of m_helperStatus; setHelperStatus maps each one to the bottom bar of the preview
     * that is visible.
     */
    private final static int statusPreview = 0;
    private final static int statusPrinting = 1;
    private final static int statusPause = 2;
    private final static int statusComplete = 3;

    /**
     * Values of m_taskStatus, which doLabelPrint uses to tell a preview closed before printing
     * from a print that ended early.
     */
    private final static int taskPreview = 0;
    private final static int taskPrinting = 1;
    private final static int taskComplete = 2;

    private static final String WAIT_FIND = "WAIT_FIND";

    //判断是都可成功打开打印机
    private static boolean b_findOpenableDevice;
    /**
     * Builds the handler that applies every state change. It binds to the Looper of the thread
     * that calls it, the constructor's thread, so that thread must already have a Looper. Throwing
     * PreviewException from handleMessage unwinds out of the nested Looper.loop() in doLabelPrint
     * or findOpenableDevice, which is how those calls return to their callers.
     */
    private Handler previewHandler(KMPrintHelper helper) {
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //在此实现消息的处理
                Clog.v("接收消息：" + msg.toString());
                switch (msg.what) {
                    // Posted by the back and end buttons and by doFindOpenableDevice. Outside a
                    // nested loop this case only closes the dialog.
                    case MSG_FINISH: //关闭
                        if (m_bPreview) {
                            if (mPreviewDialog != null) mPreviewDialog.dismiss();//点击返回或打印后关闭预览（打印完毕+发生错误=结束打印，退出循环）
                        }
                        // doLabelPrint or findOpenableDevice catches the exception and computes
                        // its result from the current fields.
                        if (inLoop) {
                            inLoop = false;
                            throw new PreviewException();
                        }
                        return false;
                    case MSG_STARTPRINT://确定打印
                        if (m_bPreview) {
                            setHelperStatus(statusPrinting);
                            // The copy count is read from the text view with 1 as the fallback;
                            // startPrintWithProgress then stores it in m_numCopy.
                            int copy = KMView.getInt(txtCopy,1);
                            startPrintWithProgress(copy);//打印之前复制份数
                            return true;
                        }
                    case MSG_SHOWPROGRESSACTION:
                        if (m_bPreview) {
                            // Example: with 2 of 6 positions confirmed and obj 联接..., the progress
                            // text reads 【2/6】联接....
                            String s = "【" + m_currpageprinted + "/" + m_totalpage + "】";

                            if (msg.obj != null) {
                                s += msg.obj.toString();
                            }
                            tv_progress.setText(s);
                            showStatusStr(m_currentstatus);
                        }
                        return false;
                    case MSG_CHANGEPRINTERSTATUS://打印机状态更改
                        // arg1 is a PrinterStatus ordinal, as posted by ClosePrint, execPrint, the
                        // worker thread and kmCallBack.
                        PrinterStatus ps = PrinterStatus.values()[msg.arg1];
                        String msgstr = "CHANGESTATUS:" + ps.toString();
                        if (msg.obj != null) {
                            msgstr += msg.obj.toString();
                        }
                        Clog.v(msgstr);
                        // After completion, the disconnect reports that ClosePrint posts would
                        // otherwise run DisableContinue and turn off the reprint button.
                        if (m_helperStatus == statusComplete) {
                            return false;
                        }
                        // The send loop and Resume go by the reported status.
                        m_currentstatus = ps;
                        if (ps == PrinterStatus.IsOK) {
                            if (m_bPreview) {
                                // Setting the pause state again runs changePrinterStatus, which
                                // enables Resume now that the printer reports IsOK.
                                if (m_helperStatus == statusPause) {
                                    setHelperStatus(statusPause);//预览并且预览状态=暂停
                                    EnableContinue();//启用继续
                                }
                            }
                            showStatusStr(ps);
                            return true;
                        } else {
                            //其它状态，全部视为打印异常
                            if (m_helperStatus == statusPrinting) {
                                // A fault while printing moves the dialog to the pause bar and
                                // sends the T20 cancel command when a T20 link is open; a T10 job
                                // gets no command here.
                                setHelperStatus(statusPause);
                                PrinterInstance pinst = PrinterInstance.getInstance();
                                if (pinst != null) {
                                    if (pinst.isPrinterOpen()) {
                                        pinst.sendBytesData(T20Package.T20DataPackage.CMD_CANCEL_PRINT);
                                    }
                                }
                            }

                            DisableContinue();//停止打印
                            showStatusStr(ps);
                            // Only no paper and an opened head get their own results; every other
                            // non-OK status becomes OTHERERR.
                            switch (ps) {
                                case KMIP_NOPAPER:
                                    progressR = KMResult.NOPAPER;
                                    break;
                                case KMIP_TPHOPENED:
                                    progressR = KMResult.HEADOPENED;
                                    break;
                                default:
                                    progressR = KMResult.OTHERERR;
                                    break;
                            }
                            if (m_bPreview) {
                                showStatusStr(ps);
                            } else {
                                // Without a preview nobody can resume, so the link is closed and
                                // the blocked caller released; doLabelPrint then returns FAIL
                                // unless every position was already confirmed.
                                ClosePrint(true);//（真打印）主动停止打印，已经开始，等待所有打印进度完成后退出
                                if (inLoop) {
                                    inLoop = false;
                                    throw new PreviewException();
                                }
                            }
                        }
                        return false;
                    case MSG_STARTCOPY:
                        // arg1 is the 1-based position of the page being sent.
                        // MSG_ACTION_RESUME continues from this value + 1.
                        m_currpagesended = msg.arg1;
                        Clog.v("正传输" + m_currpagesended + "页");
                        return false;
                    case MSG_SUCCESSPRINT: //成功打印一页
                        m_currpageprinted = msg.arg1;
                        Clog.v("消息" + m_currpageprinted + "/" + m_totalpage);
                        // Positions are appended without a check, so duplicates are kept as
                        // reported.
                        SuccessPrintPages.add(String.valueOf(m_currpageprinted));
                        if (m_bPreview) {
                            tv_progress.setText("【" + m_currpageprinted + "/" + m_totalpage + "】" + "已打印");
                        }
                        // Example: 3 bitmaps and 2 copies give m_totalpage 6, so the sixth
                        // confirmation ends the task whether or not the printer is still
                        // connected.
                        if (m_currpageprinted >= m_totalpage) { //所有页全部打印后，提示完成
                            m_taskStatus = taskComplete;
                            setHelperStatus(statusComplete);
                            if (m_bPreview) tv_status.setText("【" + m_currpageprinted + "/" + m_totalpage + "】" + "完成打印");
                            Clog.v("打印完成");
                            ClosePrint(true);//（真打印）主动停止打印，已经开始，等待所有打印进度完成后退出
                            // A preview opened without home stays open in the complete state,
                            // where the Resume button offers a reprint and the caller stays
                            // blocked.
                            if (m_bPreview && !m_bHome) {
                                return false;
                            }
                            if (m_bPreview) {
                                if (mPreviewDialog != null) {
                                    mPreviewDialog.dismiss();//点击返回或打印后关闭预览（打印完毕+发生错误=结束打印，退出循环）
                                }
                            }
                            if (inLoop) {
                                inLoop = false;
                                throw new PreviewException();
                            }
                        }
                        return false;
                    case MSG_PRINTSTOP://实际打印异常
                        Clog.v("打印停止");
                        // arg1 is a KMResult ordinal posted by startPrintWithProgress or
                        // resumePrint.
                        KMResult r = KMResult.values()[msg.arg1];
                        if (m_bPreview) {//真打印是否需要处理
                            if (m_helperStatus == statusPrinting) {
                                setHelperStatus(statusPause);
                            }
                            tv_status.setText(r.toString());
                        } else {
                            // Stored in progressR only; doLabelPrint still decides its return
                            // value from the page counters and m_taskStatus.
                            progressR = r;
                            ClosePrint(true);//（真打印）主动停止打印，已经开始，等待所有打印进度完成后退出
                            if (inLoop) {
                                inLoop = false;
                                throw new PreviewException();
                            }
                        }
                        return false;
                    // These act on the list row selected in modelidx.
                    case MSG_ACTION_LARGER:
                        ChangeTextFontSize(modelidx, 1);
                        return true;
                    case MSG_ACTION_SMALLER:
                        ChangeTextFontSize(modelidx, -1);
                        return true;
                    case MSG_ACTION_CHANGEELEMENT:
                        ChangeCurrentText(modelidx);
                        return true;
                    case MSG_ACTION_ROTATE:
                        RotateView(modelidx);
                        return true;
                    case MSG_ACTION_PAUSE:
                        Clog.v("打印暂停");
                        // Closing with waitFinish true drops a T20 link after one second even with
                        // pages outstanding; execPrint then finds a null instance, a null T10
                        // interface or a non-IsOK status and returns PAUSE.
                        ClosePrint(true);
                        setHelperStatus(statusPause);//结束本次打印（通过progressR=PAUSE）
                        return false;

                    case MSG_ACTION_RESUME:
                        // Continues at the position after the last one sent, on a new worker that
                        // reuses the open connection; before any send m_currpagesended is 0, so
                        // this starts at position 1.
                        resumePrint(m_currpagesended+1);
                        return false;
                    case MSG_ACTION_PREVIEW:
                        // Draws the preview of the selected row's label again.
                        KMPrintPreviewItem it = mpreviewAdapter.getItem(modelidx);
                        LabelModel m = m_models.get(it.modelid);

                        // The bitmap comes from getLabelBitmaps(false), the same list showPreView
                        // filled the rows from.
                        Bitmap bmp = m.getLabelBitmaps(false).get(it.labelid);
                        ShowEffectBitmap(modelidx, bmp);
                        return false;
                    case MSG_ACTION_REALEFFECT:
                        KMPrintPreviewItem it1 = mpreviewAdapter.getItem(modelidx);
                        LabelModel m1 = m_models.get(it1.modelid);

                        // The effect view starts from the label's print bitmap as adjusted for the
                        // name T20; printT20LabelTest gets the pixel width and height divided by 8
                        // with integer division, so 384 by 240 pixels give 48 by 30.
                        Bitmap bmpre = m1.rejustBitmap(m1.getLabelPrintBitmaps(false).get(it1.labelid), "T20");

                        Bitmap t20bmpQR = TaskDataT20.printT20LabelTest(bmpre, bmpre.getWidth() / 8, bmpre.getHeight() / 8, 1, 1);
                        // 在左右两侧各画一条竖线
                        Canvas canvas = new Canvas(t20bmpQR);
                        Paint paint = new Paint();
                        paint.setColor(Color.RED);
                        canvas.drawLine(0, 0, 0, t20bmpQR.getHeight(), paint);
                        paint.setColor(Color.BLUE);
                        canvas.drawLine(t20bmpQR.getWidth() - 1, 0, t20bmpQR.getWidth() - 1, t20bmpQR.getHeight(), paint);

                        ShowEffectBitmap(modelidx, t20bmpQR);

                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    //------------------------下面为KMLIB接口方法
    public KMPrintHelper(Activity ha) {
        // The handler is created before the try, so a thread without a Looper makes the
        // constructor itself throw; failures inside the try are only logged and leave the later
        // fields null.
        mActivity = ha;
        previewHandler = previewHandler(this);
        try {
            Context ctx = KMApplication.getContext();
            km_printers = new SupportedPrinters(ctx);
            KMPrintFonts.init(ctx);
            km_labelTypeList = LabelTypeEntity.getPropListEntityForReader(ctx);

            // Keys of a map drop duplicate condition names that several label types share.
            Map<String, Boolean> labels = new HashMap<>();
            for (int i = 0; i < km_labelTypeList.size(); i++) {
                LabelTypeEntity ent = km_labelTypeList.get(i);
                for (int j = 0; j < ent.condition.size(); j++) {
                    labels.put(ent.condition.get(j).getName(), true);
                }
            }
            for (Map.Entry<String, Boolean> entry : labels.entrySet()) {
                km_printTypeIdentify.add(entry.getKey());
            }
        } catch (Exception e) {
            Clog.v("$初始化KMPrintHelper错误：" + e.getMessage());
        }
    }

    /**
     * Example: after positions 1 and 2 are confirmed this returns [1, 2]; before any confirmation
     * it returns [].
     */
    public String getResult() {
        return SuccessPrintPages.toString();
    }

    public String getReason() {
        return m_reason;
    }

    /**
     * Returns the last confirmed position, which equals the number printed when confirmations
     * arrive in order.
     */
    public int getPrintSuccessNum() {
        return m_currpageprinted;
    }

    private void setResult(String sf) {
        m_reason = sf;
    }

    /**
     * Passes a null Activity; doLabelPrint or prepareModels looks one up when printing starts.
     */
    public KMPrintHelper() {
        this(null);
    }

    /**
     * 不显示预览，直接打印XML内容
     */
    public KMResult LabelPrintWithoutPreView(String xml) {
        return LabelPrintXML(xml, false, false);
    }

    /**
     * Shows the preview with home false, so the dialog stays open after all pages print.
     */
    public KMResult LabelPrintWithPreView(String xml) {
        return LabelPrintXML(xml, true, false);
    }

    public KMResult LabelPrintWithPreView(String xml, boolean home) {
        return LabelPrintXML(xml, true, home);
    }

    /**
     * Prints each map as its own blocking job and stops at the first result other than SUCCESS,
     * which it returns; an empty list returns SUCCESS.
     */
    public KMResult PrintResources(String printType, List<HashMap<String, String>> Params) {
        KMResult r = KMResult.SUCCESS;
        for (HashMap<String, String> ent : Params) {
            r = PrintResources(printType, ent);
            if (r != KMResult.SUCCESS)
                break;
        }
        return r;
    }

    /**
     * The "QRCODE" entry becomes the Code element. Every other entry becomes one Text element in
     * HashMap iteration order, so Text order is not the order of insertion. Values are inserted as
     * escaped XML text.
     */
    public KMResult PrintResources(String printType, HashMap<String, String> Params) {
        // Without a QRCODE key the Code element stays empty.
        String strQRCODE = "";
        Object codeObject = Params.get("QRCODE");
        if (codeObject != null) {
            strQRCODE = codeObject.toString();
        }
        StringBuilder sbXml = new StringBuilder();
        sbXml.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        sbXml.append("<Data><Print>");
        sbXml.append("<PrintType>");
        sbXml.append(TextUtils.htmlEncode(printType));
        sbXml.append("</PrintType>");
        sbXml.append("<Code>");
        sbXml.append(TextUtils.htmlEncode(strQRCODE));
        sbXml.append("</Code>");
        for (Map.Entry<String, String> entry : Params.entrySet()) {
            if (entry.getKey().toString().equals("QRCODE")) continue;
            // toString is called on every value, so a null value under a key other than QRCODE
            // throws NullPointerException.
            String val = entry.getValue().toString();
            sbXml.append("<Text>");
            sbXml.append(TextUtils.htmlEncode(val));
            sbXml.append("</Text>");
        }
        sbXml.append("</Print></Data>");
        // Always goes through the preview, so the caller blocks until the dialog ends.
        return LabelPrintXML(sbXml.toString(), true, false);
    }

    private KMResult LabelPrintXML(String xml, Boolean preview, Boolean home) {
        String strParam = xml;
        // Joins documents placed end to end, so <Data>A</Data><Data>B</Data> becomes one Data
        // element holding A and B.
        strParam = strParam.replace("</Data><Data>", "");
        // Repeats until no tag end is followed by a space, tab or newline, since one pass removes
        // one character from each run; example: ">\n  <A>" needs three passes to become "><A>".
        // Leading whitespace of text values goes too, as in <Text> a</Text> becoming
        // <Text>a</Text>.
        while (strParam.indexOf("> ") != -1 | strParam.indexOf(">\t") != -1 | strParam.indexOf(">\n") != -1) {
            strParam = strParam.replaceAll("> ", ">");
            strParam = strParam.replaceAll(">\t", ">");
            strParam = strParam.replaceAll(">\n", ">");
        }
        // Some print types are expanded here into several Print elements before the models are
        // built.
        String formatStr=jangsuGuanxianFormate(strParam);
        KMResult r = prepareModels(formatStr);
        if (r != KMResult.SUCCESS) {
            return r;
        }
        return doLabelPrint(preview, home);
    }

    public KMResult BitmapPrintWithPreview(Bitmap bmp, float w, float h, int rotate, int threshold, boolean preview) {
        // 对图片进行缩放，每毫米8点
        bmp = KMBitmap.toScale(bmp, (int) (w * 8.0f + 0.5f), (int) (h * 8.0f + 0.5f), Bitmap.Config.ARGB_8888);
        return printBitmap(bmp, rotate, threshold, preview);
    }

    private KMResult printBitmap(Bitmap bmp, int rotate, int g_threshold, boolean preview) {
        // The bitmap becomes one LabelModel, so the page total comes from that model's print
        // bitmaps alone.
        LabelModel label = new LabelModel(this);
        label.mkbmpLabels(bmp, rotate);
        m_models = new ArrayList<>();
        m_models.add(label);
        // This is a static field in Utils, so the threshold stays in effect for later prints as
        // well.
        Utils.g_threshHold = g_threshold;
        return doLabelPrint(preview, false);
    }

    private KMResult doLabelPrint(Boolean preview, boolean home) {
        // Resets the counters for a new job; the copy count always starts at 1 here and the
        // preview can raise it before printing.
        m_numCopy = 1;
        m_totalpage = calcTotalPage();
        m_currpagesended = 0;
        m_currpageprinted = 0;
        m_taskStatus = taskPreview;

        if (mActivity == null) mActivity = KMWindow.getActiveActivity();
        if (!preview) {
            m_bPreview = false;
            m_taskStatus = taskPrinting;
            setHelperStatus(statusPrinting);
            // Without preview the worker starts at once with one copy.
            startPrintWithProgress(); //启用真实打印，无预览
        } else {
            m_bPreview = true;
            m_bHome = home;
            // The dialog views must exist before setHelperStatus, which switches their visibility.
            PreView_init(this);
            showPreView();
            setHelperStatus(statusPreview);
        }
        // A thread with no Looper gets one so the nested loop below can run.
        if (Looper.myLooper() == null)
        {
            Clog.v("新建一个LOOPER");
            Looper.prepare();
        } else {
            Clog.v("使用原有的LOOPER");
        }
        inLoop = true;
        try {
            // Blocks here, dispatching messages, until a handler case throws PreviewException; any
            // other exception from a message reaches the caller.
            Looper.loop();
        } catch (PreviewException pe) {
            // 处理消息时抛出此异常以退出循环
        }
        //此处为解除UI处理
        if (m_currpageprinted >= m_totalpage) {
            return KMResult.SUCCESS;//不论打印机是否停止打印，已经打印完成，成功
        } else {
            if (m_taskStatus != taskPreview) {
                return KMResult.FAIL;//非正常退出，关闭了预览或发生未预期错误
            } else {
                return KMResult.PRINTCANCEL;//预览方式停止后，返回取消
            }
        }
    }

    /**
     * Acts only in preview mode and while the button's own visibility is VISIBLE, since btnResume
     * exists only with the dialog.
     */
    private void EnableContinue() {
        if (!m_bPreview) return;
        if (btnResume.getVisibility() == View.VISIBLE)
            btnResume.setEnabled(true);//点击继续
    }

    private void DisableContinue() {
        if (!m_bPreview) return;
        if (btnResume.getVisibility() == View.VISIBLE)
            btnResume.setEnabled(false);//点击继续
    }

    /**
     * obj carries a text that the progress and status cases append to what they show or log.
     */
    private void SendHelperMsg(int what, int arg1, String msg) {
        Message M = new Message();
        M.what = what;
        M.arg1 = arg1;
        M.obj = msg;
        SendHelperMsg(M);
    }

    /**
     * Without a handler the message is dropped, except that code 2 with arg1 at least arg2 closes
     * the connection.
     */
    private void SendHelperMsg(Message m) {
        if (previewHandler != null)
            previewHandler.sendMessage(m);
        else {
            if (m.what == 2 && m.arg1 >= m.arg2) {
                ClosePrint(true);//无handle时，判断是否实际打完
            }
        }
    }
    //-----------------预览处理--------------------//
    private void showPreView() {
        // Makes one row per label bitmap of every model, tagged with its model and label index so
        // edit actions can find the model again. Example: models with 2 and 1 labels give rows
        // (0,0), (0,1) and (1,0).
        List<KMPrintPreviewItem> listdata = new ArrayList<KMPrintPreviewItem>();
        for (int i = 0; i < m_models.size(); i++) {
            LabelModel lm = m_models.get(i);
            //图片无FX处理，直接预览
            List<Bitmap> bmps = lm.getLabelBitmaps(false);
            for (int j = 0; j < bmps.size(); j++) {
                KMPrintPreviewItem mbi = new KMPrintPreviewItem(bmps.get(j), i, j);
                mbi.misc = lm.getCurrTextInfo(j);
                listdata.add(mbi);
            }
        }
        //设置预览框宽、高
        Window w = mPreviewDialog.getWindow();
        if (null != w) {
            WindowManager.LayoutParams lp = w.getAttributes();
            DisplayMetrics dm = Utils.getDisplaysMetrics();
            // The dialog takes 60% of the screen height and the full width.
            lp.height = (int) (dm.heightPixels * 0.6);
            lp.width = (int) (dm.widthPixels * 1.0);
            mPreviewDialog.getWindow().setAttributes(lp);
        }
        mPreviewDialog.show();

        // The adapter was created empty in PreView_init and receives its rows only here.
        mpreviewAdapter.setList(listdata);
    }

    /**
     * Builds the whole dialog in code: a title bar with copy count and effect toggle, a list of
     * label previews, and three bottom bars (preview actions, printing progress, pause and resume)
     * of which setHelperStatus shows one. Every button only posts a message or edits the copy
     * count, so printing changes run in the handler. It must run before showPreView, which uses
     * the dialog and the adapter created here.
     */
    private void PreView_init(KMPrintHelper helper) {
        LinearLayout con_main = new LinearLayout(helper.mActivity);
        con_main.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        con_main.setOrientation(LinearLayout.VERTICAL);

        // Fixed buttons keep 50 dp; the print button and the two status texts share the remaining
        // width by weight.
        LinearLayout.LayoutParams lp_fix_button = new LinearLayout.LayoutParams(UnitConvert.dip2px(helper.mActivity, 50), -1, 0f);
        LinearLayout.LayoutParams lp_fix_print = new LinearLayout.LayoutParams(UnitConvert.dip2px(helper.mActivity, 60), -1, 1f);
        LinearLayout.LayoutParams lp_fix_print_text = new LinearLayout.LayoutParams(UnitConvert.dip2px(helper.mActivity, 0), -1, 1f);
        lp_fix_print_text.setMarginEnd(10);

        //按钮层
        LinearLayout con_title = new LinearLayout(helper.mActivity);
        con_title.setLayoutParams(new LinearLayout.LayoutParams(-1, UnitConvert.dip2px(helper.mActivity, 50)));
        con_title.setOrientation(LinearLayout.HORIZONTAL);
        con_title.setBackgroundColor(0xFF25252C);

        TextView tv_title = new TextView(helper.mActivity);
        tv_title.setLayoutParams(new LinearLayout.LayoutParams(UnitConvert.dip2px(helper.mActivity, 60), -2));
        tv_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        tv_title.setTextSize(12);
        tv_title.setText("总数：");
        tv_title.setBackgroundColor(0x25252C);

        TextView tv_center = new TextView(helper.mActivity);
        tv_center.setLayoutParams(new LinearLayout.LayoutParams(UnitConvert.dip2px(helper.mActivity, 0), -2, 1));
        tv_center.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        tv_center.setTextSize(20);
        tv_center.setTextColor(0xFFFFE153);
        tv_center.setText("标签预览");

        Button button_reduce = new Button(helper.mActivity);
        button_reduce.setLayoutParams(new LinearLayout.LayoutParams(UnitConvert.dip2px(helper.mActivity, 30), UnitConvert.dip2px(helper.mActivity, 40)));
        button_reduce.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        button_reduce.setTextSize(10);
        button_reduce.setText("-");

        Button button_add = new Button(helper.mActivity);
        button_add.setLayoutParams(new LinearLayout.LayoutParams(UnitConvert.dip2px(helper.mActivity, 30), UnitConvert.dip2px(helper.mActivity, 40)));
        button_add.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        button_add.setTextSize(10);

        button_add.setText("+");

        txtCopy = new TextView(helper.mActivity);
        txtCopy.setLayoutParams(new LinearLayout.LayoutParams(UnitConvert.dip2px(helper.mActivity, 20), -2));
        txtCopy.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        txtCopy.setTextSize(12);
        txtCopy.setTextColor(0xFFFFE153);
        txtCopy.setText(String.valueOf(m_numCopy));

        button_reduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count never drops below 1; the total is recomputed so the progress text
                // matches the new copy count.
                if (m_numCopy > 1) m_numCopy--;
                txtCopy.setText(String.valueOf(m_numCopy));
                m_totalpage = calcTotalPage();//打印监控模拟发生变化

            }
        });

        button_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_numCopy++;
                txtCopy.setText(String.valueOf(m_numCopy));
                m_totalpage = calcTotalPage();//打印监控模拟发生变化
            }
        });

        Button button_value = new Button(helper.mActivity);
        button_value.setLayoutParams(new LinearLayout.LayoutParams(UnitConvert.dip2px(helper.mActivity, 60), UnitConvert.dip2px(helper.mActivity, 40)));
        tv_title.setGravity(Gravity.CENTER);
        button_value.setTextSize(12);
        button_value.setText("实效");

        con_title.addView(button_reduce);
        con_title.addView(txtCopy);
        con_title.addView(button_add);
        con_title.addView(tv_center);
        con_title.addView(button_value);
        con_main.addView(con_title);

        //边框层
        View v_line_red = new View(helper.mActivity);
        v_line_red.setLayoutParams(new LinearLayout.LayoutParams(-1, UnitConvert.dip2px(helper.mActivity, 1)));
        v_line_red.setBackgroundColor(Color.parseColor("#fd0d0d"));
        con_main.addView(v_line_red);


        //预览层
        LinearLayout con_ListView = new LinearLayout(helper.mActivity);
        con_ListView.setLayoutParams(new LinearLayout.LayoutParams(-1, 1024, 1f));
        con_ListView.setOrientation(LinearLayout.HORIZONTAL);
        con_ListView.setBackgroundColor(0xFF55557C);

        KMListView mListView = new KMListView(helper.mActivity);
        mListView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1f));
        con_ListView.addView(mListView);
        con_main.addView(con_ListView);

        //底部预览操作界面
        ll_preview = new LinearLayout(helper.mActivity);
        ll_preview.setLayoutParams(new LinearLayout.LayoutParams(-1, UnitConvert.dip2px(helper.mActivity, 40)));
        ll_preview.setOrientation(LinearLayout.HORIZONTAL);
        Button button_layout = new Button(helper.mActivity);
        Button button_rotate = new Button(helper.mActivity);
        Button button_larger = new Button(helper.mActivity);
        Button button_smaller = new Button(helper.mActivity);
        Button button_change = new Button(helper.mActivity);
        Button print = new Button(helper.mActivity);
        button_layout.setLayoutParams(lp_fix_button);
        button_rotate.setLayoutParams(lp_fix_button);
        button_larger.setLayoutParams(lp_fix_button);
        button_smaller.setLayoutParams(lp_fix_button);
        button_change.setLayoutParams(lp_fix_button);
        print.setLayoutParams(lp_fix_print);

        button_layout.setText("返回");
        button_layout.setTextSize(12);
        button_rotate.setText("旋转");
        button_rotate.setTextSize(12);
        button_larger.setText("增大");
        button_larger.setTextSize(12);
        button_smaller.setText("缩小");
        button_smaller.setTextSize(12);
        button_change.setText("选择");
        button_change.setTextSize(12);

        print.setText("打印");
        print.setTextSize(12);


        ll_preview.addView(button_layout);
        ll_preview.addView(button_rotate);
        ll_preview.addView(button_larger);
        ll_preview.addView(button_smaller);
        ll_preview.addView(button_change);
        ll_preview.addView(print);
        con_main.addView(ll_preview);

        // Without manual checking the three text-edit buttons are hidden, but INVISIBLE still
        // keeps their space in the bar.
        if (!helper.km_printers.isChkManual()) {
            button_larger.setVisibility(View.INVISIBLE);
            button_smaller.setVisibility(View.INVISIBLE);
            button_change.setVisibility(View.INVISIBLE);
        }

        //旋转
        button_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewHandler.sendEmptyMessage(MSG_ACTION_ROTATE);
            }
        });

        //放大
        button_larger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previewHandler.sendEmptyMessage(MSG_ACTION_LARGER);
            }
        });

        //缩小
        button_smaller.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previewHandler.sendEmptyMessage(MSG_ACTION_SMALLER);
            }
        });

        //选择
        button_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewHandler.sendEmptyMessage(MSG_ACTION_CHANGEELEMENT);
            }
        });

        button_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) return;
                Button btn = (Button) v;
                // The button's text is the toggle state: reading 实效 it asks for the effect view,
                // otherwise for the normal preview, and then swaps its text.
                boolean mayPrint = btn.getText().equals("实效");
                previewHandler.sendEmptyMessage(mayPrint ? MSG_ACTION_REALEFFECT : MSG_ACTION_PREVIEW);
                btn.setText(mayPrint ? "预览" : "实效");
            }
        });

        //打印
        print.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previewHandler.sendEmptyMessage(MSG_STARTPRINT);
            }
        });


        //内部返回
        button_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previewHandler.sendEmptyMessage(MSG_FINISH);
            }
        });

        //底部打印进程条界面
        ll_printing = new LinearLayout(helper.mActivity);
        ll_printing.setLayoutParams(new LinearLayout.LayoutParams(-1, UnitConvert.dip2px(helper.mActivity, 40)));
        ll_printing.setOrientation(LinearLayout.HORIZONTAL);

        tv_progress = new TextView(helper.mActivity);
        tv_progress.setLayoutParams(lp_fix_print_text);
        tv_progress.setTextSize(10);
        tv_progress.setGravity(Gravity.CENTER_VERTICAL);

        tv_print = new TextView(helper.mActivity);
        tv_print.setTextSize(10);
        tv_print.setGravity(Gravity.CENTER_VERTICAL);
        btnPause = new Button(helper.mActivity);
        btnPause.setLayoutParams(lp_fix_button);
        btnPause.setText("暂停");
        btnPause.setTextSize(12);
        btnPause.setEnabled(true);
        btnPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches post MSG_ACTION_PAUSE, so a pause is requested whatever the
                // printer status.
                if (m_currentstatus == PrinterStatus.Printing) {
                    previewHandler.sendEmptyMessage(MSG_ACTION_PAUSE);
                } else {
                    previewHandler.sendEmptyMessage(MSG_ACTION_PAUSE); //强制暂停
                }
            }
        });


        ll_printing.addView(btnPause);
        ll_printing.addView(tv_progress);
        ll_printing.addView(tv_print);
        con_main.addView(ll_printing);
        // 结束打印进程条界面

        //底部继续界面
        ll_pause = new LinearLayout(helper.mActivity);
        ll_pause.setLayoutParams(new LinearLayout.LayoutParams(-1, UnitConvert.dip2px(helper.mActivity, 40)));
        ll_pause.setOrientation(LinearLayout.HORIZONTAL);

        btnResume = new Button(helper.mActivity);
        btnResume.setLayoutParams(lp_fix_button);
        btnResume.setEnabled(false);

        btnCancel = new Button(helper.mActivity);
        btnCancel.setLayoutParams(lp_fix_button);
        btnCancel.setText("结束");
        btnCancel.setTextSize(12);

        btnResume.setText("继续");
        btnResume.setTextSize(12);

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the printer reports Printing, End first pauses; pressed again once the
                // status has changed, it closes the preview.
                if (m_currentstatus == PrinterStatus.Printing) {
                    previewHandler.sendEmptyMessage(MSG_ACTION_PAUSE); //打印中先暂停
                } else { //非正常打印时，点结束出
                    previewHandler.sendEmptyMessage(MSG_FINISH);
                }
            }
        });

        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After completion Resume means reprint: the dialog returns to the preview bar
                // with confirmations cleared, and printing starts again only when the user presses
                // print.
                if (m_helperStatus == statusComplete) { //打印完成后点击为重打
                    setHelperStatus(statusPreview);//重回预览
                    SuccessPrintPages.clear();
                    m_currpageprinted = 0;
                } else {
                    // Connection and setup errors restart from connecting; IsOK continues after
                    // the last sent position; any other status does nothing.
                    switch (m_currentstatus) {
                        case ERR_BTADAPTER:
                        case ERR_BTNOFOUND:
                        case ERR_NOTSUPPORT:
                        case ERR_NOPRINTER:
                            previewHandler.sendEmptyMessage(MSG_STARTPRINT); //相关状态点重试重新打印
                            break;
                        case Disconnected:
                            previewHandler.sendEmptyMessage(MSG_STARTPRINT);
                            break;
                        case IsOK://断点续传
                            previewHandler.sendEmptyMessage(MSG_ACTION_RESUME);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        tv_status = new TextView(helper.mActivity);
        tv_status.setTextSize(10);
        tv_status.setLayoutParams(lp_fix_print_text);
        tv_status.setGravity(Gravity.CENTER_VERTICAL);

        ll_pause.addView(btnCancel);
        ll_pause.addView(tv_status);
        ll_pause.addView(btnResume);
        con_main.addView(ll_pause);

        //预览列表
        mpreviewAdapter = new PreViewAdapter(null, helper.mActivity);
        mListView.setAdapter(helper.mpreviewAdapter);
        mListView.setSelection(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modelidx = position;
                mpreviewAdapter.setCurrentItem(position);
                mpreviewAdapter.notifyDataSetChanged();
            }
        });

        // The dialog is not cancelable, so it closes only through MSG_FINISH or a completed print
        // with home set.
        AlertDialog.Builder builder = new AlertDialog.Builder(helper.mActivity).setCancelable(false).setView(con_main);
        mPreviewDialog = builder.create();
    }

    /**
     * Replaces only the row's bitmap; the model is untouched, so printing still uses the model's
     * own bitmaps.
     */
    private void ShowEffectBitmap(int idx, Bitmap bmp) {
        //更新ListView
        KMPrintPreviewItem mbi = mpreviewAdapter.getItem(idx);
        mbi.bmp = bmp;
        mpreviewAdapter.setItem(idx, mbi);
        mpreviewAdapter.notifyDataSetChanged();
    }

    private void ChangeTextFontSize(int idx, int act) {//字体大小调整，参数1为增大，-1为缩小
        KMPrintPreviewItem mbi = mpreviewAdapter.getItem(idx);
        LabelModel lm = m_models.get(mbi.modelid);
        // The row is redrawn only when changeFontSize reports a change; otherwise it is left as it
        // was.
        if (lm.changeFontSize(mbi.labelid, -1, act)) {//比原来改动过
            mbi.bmp = lm.getLabelBitmaps(true).get(mbi.labelid);
            mbi.misc = lm.getCurrTextInfo(mbi.labelid);
            //更新ListView
            m_models.set(mbi.modelid, lm);
            mpreviewAdapter.setItem(idx, mbi);
            mpreviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the model to move to another text of this label and redraws the row with the returned
     * text info.
     */
    private void ChangeCurrentText(int idx) {//只针对单个脚本
        KMPrintPreviewItem mbi = mpreviewAdapter.getItem(idx);
        LabelModel lm = m_models.get(mbi.modelid);
        mbi.misc = lm.changeCurrTextInfo(mbi.labelid);
        mbi.bmp = lm.getLabelBitmaps(true).get(mbi.labelid);
        //更新ListView
        mpreviewAdapter.setItem(idx, mbi);
        mpreviewAdapter.notifyDataSetChanged();
    }

    /**
     * Rotates the label inside the model, so the printed pages change too, then redraws the row.
     */
    private void RotateView(int idx) {//只针对单个脚本
        KMPrintPreviewItem mbi = mpreviewAdapter.getItem(idx);
        LabelModel lm = m_models.get(mbi.modelid);
        lm.setRotate(mbi.labelid);//旋转
        mbi.bmp = lm.getLabelBitmaps(false).get(mbi.labelid);
        mbi.misc = lm.getCurrTextInfo(mbi.labelid);
        //更新ListView
        mpreviewAdapter.setItem(idx, mbi);
        mpreviewAdapter.notifyDataSetChanged();
    }
    //打印机处理部分

    public KMResult prepareModels(String xml) {

        // 通过数据模型获得数据实体
        if (mActivity == null) mActivity = KMWindow.getActiveActivity();
        List<DataEntity> dataEntity;
        // ModelFactory returning null gives NOMODEL before anything else is done.
        BaseDataModel dataModel = ModelFactory.getModel(BaseDataModel.class);
        if (dataModel == null) {
            return KMResult.NOMODEL;
        }
        // An empty string reads the data through the Activity instead of parsing XML.
        if ("".equals(xml))
            dataEntity = dataModel.getData(mActivity);
        else
            dataEntity = dataModel.getData(xml);

        // Null or empty data gives NODATA before m_models is replaced.
        if (dataEntity == null || dataEntity.size() == 0) {
            return KMResult.NODATA;
        }
        // One LabelModel per data entity; labels and bitmaps are built in a second pass so a
        // failure there maps to NOFILE or PRINTEXCEPTION with m_reason set.
        m_models = new ArrayList<>();
        for (int i = 0; i < dataEntity.size(); i++) {
            LabelModel lm = new LabelModel(this);
            lm.setPrintData(dataEntity.get(i));
            m_models.add(lm);
        }
        try {
            for (int i = 0; i < m_models.size(); i++) {
                LabelModel lm = m_models.get(i);
                lm.getLabels(mActivity);
                lm.getLabelBitmaps(true);
            }
        } catch (NoFindFileException e) {
            m_reason = "构造标签时" + e.getMessage();
            return KMResult.NOFILE;
        } catch (Exception e) {
            m_reason = "构造标签时" + e.getMessage();
            return KMResult.PRINTEXCEPTION;
        }
        return KMResult.SUCCESS;
    }

    public void setPrintQuality(int quality) {
        printQuality = quality;
    }

    public void setPrintDensity(int density) {
        printDensity = density;
    }

    public void setPrintSpeed(int speed) {
        printSpeed = speed;
    }

    public void setgapType(int gapType) {
        this.gapType = gapType;
    }

    /**
     * Only settings that were given go into the Bundle. Example: with only setPrintDensity(5),
     * direction 0 and 2 copies, it holds PRINT_DENSITY 5 and PRINT_COPIES 2.
     */
    public Bundle getPrintParam(int numCopy, int printDirection) {
        Bundle param = new Bundle();
        if (printQuality >= 0) {
            param.putInt("PRINT_QUALITY", printQuality);
        }
        if (printDensity >= 0) {
            param.putInt("PRINT_DENSITY", printDensity);
        }
        if (printSpeed >= 0) {
            param.putInt("PRINT_SPEED", printSpeed);
        }
        if (gapType >= 0) {
            param.putInt("GAP_TYPE", gapType);
        }
        if (printDirection != 0) {
            param.putInt("PRINT_DIRECTION", printDirection);
        }
        if (numCopy > 1) {
            param.putInt("PRINT_COPIES", numCopy);
        }
        return param;
    }

    // 显示处理进度，开启一个线程用于处理打印
    private void startPrintWithProgress() {
        startPrintWithProgress(1);
    }

    /**
     * Status and result start as Disconnected and CONNECTING, so the status text and Resume button
     * show a run that has not connected yet.
     */
    private void startPrintWithProgress(final int numCopy) {
        m_taskStatus = taskPrinting;
        setHelperStatus(statusPrinting);//用户按的打印，进入打印状态
        m_currentstatus = PrinterStatus.Disconnected;
        progressR = KMResult.CONNECTING;
        m_numCopy = numCopy;
        // doPrint runs on a new thread because it blocks on Bluetooth and, with several printers,
        // on the chooser's own Looper; its results reach the dialog through messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                progressR = doPrint();
                try {
                    switch (progressR) {
                        // SUCCESS posts nothing here: completion is driven by MSG_SUCCESSPRINT
                        // confirmations, which for T20 can arrive after sending ends.
                        case SUCCESS:

                            break;
                        case PAUSE:
                            // A null status is mapped to Other first so that ordinal() can be
                            // read.
                            if (m_currentstatus == null)
                                m_currentstatus = PrinterStatus.Other;
                            SendHelperMsg(MSG_CHANGEPRINTERSTATUS, m_currentstatus.ordinal(), "暂停");
                            break;
                        default:
                            // Every other result goes to MSG_PRINTSTOP with its ordinal.
                            SendHelperMsg(MSG_PRINTSTOP, progressR.ordinal(), progressR.toString());
                            break;
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Does not reconnect: it relies on the connection doPrint left open when it returned PAUSE,
     * and sends from frompage on a new thread.
     */
    private void resumePrint(final int frompage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PROGRESSING marks the run until execPrint returns.
                progressR = KMResult.PROGRESSING;
                progressR = execPrint(frompage);
                switch (progressR) {
                    case SUCCESS:

                        break;
                    case PAUSE:
                        if (m_currentstatus == null)
                            m_currentstatus = PrinterStatus.Other;
                        SendHelperMsg(MSG_CHANGEPRINTERSTATUS, m_currentstatus.ordinal(), "暂停");
                        break;
                    default:
                        SendHelperMsg(MSG_PRINTSTOP, progressR.ordinal(), progressR.toString());
                        break;
                }
            }
        }).start();
    }

    private KMResult doPrint() {
        KMResult r = KMResult.SUCCESS;
        m_printertype = null;
        SendHelperMsg(MSG_SHOWPROGRESSACTION, 0, "选择打印机...");
        // A previous device is reused only while it is a connected T10 or T20; otherwise
        // getDefaultPrinter chooses again, which may show a dialog.
        if (m_device == null || (m_device.getType() != PrinterType.T10 && m_device.getType() != PrinterType.T20) || m_device.getConnStatus() != PrinterConnStatus.Connected) {
            m_device = getDefaultPrinter(km_printers);//选择打印机，同时判定打印机类型
        }
        try {
            m_printertype = m_device.getType();
            // NOPRINTER comes from an empty paired list and CANCEL from the chooser's cancel
            // paths.
            if (m_printertype == PrinterType.NOPRINTER) {
                return KMResult.NOPRINTER;
            }
            if (m_printertype == PrinterType.CANCEL) {
                return KMResult.PRINTCANCEL;
            }

            SendHelperMsg(MSG_SHOWPROGRESSACTION, 0, "联接...");

            // T10 gets a new KMPrintSync each time; any other type goes through the
            // PrinterInstance singleton, set up with the device and kmCallBack before opening.
            if (m_printertype == PrinterType.T10) {
                g_printAPI = new KMPrintSync(mActivity, km_printers, kmCallBack);
                if (g_printAPI.openPrinter(m_device.getName(), m_device.getAddr()) != PrintResult.IsOK) {
                    return KMResult.CONNECT_FAILURE;
                }
            } else {
                Clog.v("CONNECT="+m_printertype);
                PrinterInstance.getBluetoothInstance(m_device, null, kmCallBack);
                if (!PrinterInstance.getInstance().openConnection()) {
                    return KMResult.CONNECT_FAILURE;
                }
            }
        } catch (RuntimeException ex) {
            // Runtime failures are reported as Bluetooth errors, with the message kept in
            // m_reason.
            m_reason = ex.getMessage();
            return KMResult.BLUETOOTHERROR;
        } catch (Exception e) {
            m_reason = e.getMessage();
            return KMResult.PRINTEXCEPTION;
        }
        // Once open the status is IsOK, which execPrint needs after each page to keep sending.
        m_currentstatus = PrinterStatus.IsOK;
        if (m_printertype != PrinterType.T10)
            PrinterInstance.getInstance().chkPrinterStatusAsync();
        try {
            SendHelperMsg(MSG_SHOWPROGRESSACTION, 0, "开始打印。。。");
            // Starts at the last confirmed position; with none confirmed that is 0, so every
            // position is sent.
            r = execPrint(m_currpageprinted);
        } catch (RuntimeException ex) {
            m_reason = ex.getMessage();
            return KMResult.BLUETOOTHERROR;
        } catch (Exception e) {
            m_reason = e.getMessage();
            return KMResult.PRINTEXCEPTION;
        } finally {
            // A paused job keeps its connection for resumePrint; every other outcome closes it
            // without waiting.
            if (r != KMResult.PAUSE)
                ClosePrint(false); //（真打印）本次打印已经结束，自主结束连接
        }
        return r;
    }

    private void ClosePrint(boolean waitFinish) {
        Clog.v("主动关闭");
        // The T10 link closes at once and a Disconnected status is posted.
        if (g_printAPI != null) {
            g_printAPI.closePrinter();
            g_printAPI = null;
            m_currentstatus = PrinterStatus.Disconnected;
            SendHelperMsg(MSG_CHANGEPRINTERSTATUS, m_currentstatus.ordinal(), "断开");
        }
        // The T20 link is closed 1 s later on a helper thread with its own looper, which lets the
        // printer take the last data before disconnecting; the thread's looper then ends. An
        // earlier close may already have freed the link. If pages are still outstanding and
        // waitFinish is false, only a waiting message is shown.
        if (PrinterInstance.getInstance() != null) {//延时关闭T20连接
            if (waitFinish || m_currpageprinted >= m_totalpage) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                PrinterInstance pinst = PrinterInstance.getInstance();
                                if (pinst != null) pinst.closeConnection();//改为延时执行
                                PrinterInstance.freeInstance();
                                m_currentstatus = PrinterStatus.Disconnected;
                                SendHelperMsg(MSG_CHANGEPRINTERSTATUS, m_currentstatus.ordinal(), "断开");
                                Looper.myLooper().quit();
                            }
                        }, 1000);
                        Looper.loop();
                    }
                }).start();
            } else {
                SendHelperMsg(MSG_SHOWPROGRESSACTION, 0, "等待打印完成");
            }
        }
    }

    /**
     * Walks models, their print bitmaps and then copies, numbering positions from 1, and sends
     * those at or after frompages. Example: bitmaps A and B with 2 copies are positions A1, A2,
     * B3, B4, and frompages 3 sends B twice.
     */
    private KMResult execPrint(int frompages) {
        int total = 0;
        try {
            // Recomputed here so a copy count changed in the preview is counted.
            m_totalpage = calcTotalPage();
            for (int k = 0; k < m_models.size(); k++) {
                LabelModel m = m_models.get(k);
                List<Bitmap> listBitmap = m.getLabelPrintBitmaps(true);
                for (int i = 0; i < listBitmap.size(); i++) {
                    for (int j = 0; j < m_numCopy; j++) { //Numcopy=1时什么也不改变
                        if (++total >= frompages) {//每张每次处理
                            if (m_pausePrint) {//预览，暂停
                                return KMResult.PAUSE;//直接返回暂停状态
                            }
                            Message ms = new Message();
                            ms.what = MSG_STARTCOPY;
                            // Posting the position before the page is sent lets a resume continue
                            // after it.
                            ms.arg1 = total;
                            ms.arg2 = m_totalpage;
                            SendHelperMsg(ms);
                            // Each page is adjusted by its model, given the device name, before it
                            // is sent.
                            Bitmap tmpbmp = m.rejustBitmap(listBitmap.get(i), m_device.getName());
                            if (m_printertype == PrinterType.T10) {
                                if (g_printAPI == null) {
                                    m_currentstatus = PrinterStatus.Disconnected;
                                    SendHelperMsg(MSG_CHANGEPRINTERSTATUS, m_currentstatus.ordinal(), "打印");
                                    return KMResult.PAUSE;
                                }
                                // Integer division happens before the float conversion, so 384 by
                                // 240 pixels give 48 by 30 and 383 pixels give 47.
                                float w = tmpbmp.getWidth() / 8;
                                float h = tmpbmp.getHeight() / 8;
                                g_printAPI.startJob(w, h, 3.0f, 0);
                                //画图片，统一进行T10处理
                                g_printAPI.drawBitmap(tmpbmp, 0, 0, (int) w, (int) h);
                                PrintResult r = g_printAPI.commitJob();
                                if (r != PrintResult.Success) { //系统内部错误
                                    Clog.v("T10:错误=" + r.toString());
                                    m_currentstatus = PrinterStatus.Fail;
                                    SendHelperMsg(MSG_CHANGEPRINTERSTATUS, m_currentstatus.ordinal(), r.toString());
                                    return KMResult.PAUSE;
                                }
                                // A T10 job commits before this point, so its confirmation is
                                // posted here; T20 confirmations come from onPrintProgress.
                                Message msg = new Message();
                                msg.what = MSG_SUCCESSPRINT;
                                msg.arg1 = total;//从1计数的位置
                                msg.arg2 = m_totalpage;
                                SendHelperMsg(msg);
                            } else {
                                if (PrinterInstance.getInstance() == null) {
                                    m_currentstatus = PrinterStatus.Disconnected;
                                    SendHelperMsg(MSG_CHANGEPRINTERSTATUS, m_currentstatus.ordinal(), "打印");
                                    return KMResult.PAUSE;
                                } else {
                                    int widthPix = (int) (tmpbmp.getWidth() / 8.0);
                                    int heightPix = (int) (tmpbmp.getHeight() / 8.0);
                                    // The total and this position go along with the page;
                                    // onPrintProgress later reads its extData as the confirmed
                                    // position.
                                    PrinterInstance.getInstance().printT20Label(tmpbmp, widthPix, heightPix, m_totalpage, total);
                                    // Recycled once handed over, so this bitmap cannot be drawn
                                    // again.
                                    tmpbmp.recycle();
                                }//T20打印进度由回调通知
                            }
                            // A status posted from another thread during this page stops the loop
                            // with PAUSE, leaving later positions for a resume.
                            if (m_currentstatus != PrinterStatus.IsOK) {//发送过程中状态发生变化
                                Clog.v("未送完，中间暂停返回");
                                return KMResult.PAUSE;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            m_reason = e.getMessage();
            return KMResult.PRINTEXCEPTION;
        }
        Clog.v("已经送完，返回！");
        return KMResult.SUCCESS;
    }

    /**
     * Example: models with 3 and 2 print bitmaps and 2 copies give (3+2)×2 = 10; a null model list
     * gives 0.
     */
    private int calcTotalPage() {
        int pages = 0;
        if (m_models == null) {
            pages = 0;
        } else {
            for (int i = 0; i < m_models.size(); i++) {
                pages += m_models.get(i).getLabelPrintBitmaps(true).size();
            }
            if (m_numCopy > 1) pages *= m_numCopy;
        }
        return pages;
    }

    /**
     * Lists paired devices whose upper-cased name spt supports. None gives a device typed
     * NOPRINTER, one is returned after checkType, and several open a chooser dialog.
     */
    public PrinterDevice getDefaultPrinter(SupportedPrinters spt) throws RuntimeException {
        final List<PrinterDevice> printerlist = new ArrayList<PrinterDevice>();
        final PrinterDevice pdev = new PrinterDevice();
        try {
            Set<BluetoothDevice> pairedDevices = BluetoothUtils.getBondedDevices();
            if (pairedDevices != null) {
                for (BluetoothDevice device : pairedDevices) {
                    String macaddr = device.getAddress();
                    // A device whose getName() returns null throws here and ends in the catch
                    // below.
                    String devname = device.getName().toUpperCase();
                    if (spt.isSupported(devname)) {
                        printerlist.add(new PrinterDevice(devname, macaddr));
                    }
                }
            }

            if (printerlist.size() == 0) {
                pdev.setType(PrinterType.NOPRINTER);
                return pdev;
            }
            if (printerlist.size() == 1) {
                PrinterDevice d = printerlist.get(0);
                d.checkType();
                return d;
            }
            final String[] items = new String[printerlist.size()];

            for (int i = 0; i < items.length; i++) {
                // Each choice shows the name and the address on two lines.
                items[i] = printerlist.get(i).getName() + "\n" + printerlist.get(i).getAddr();
            }
            // The chooser runs a Looper on the calling worker thread; its listeners throw
            // SelectviewException to leave Looper.loop(), and the catch below turns that into
            // returning pdev.
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            new AlertDialog.Builder(mActivity).setTitle("选择打印机").setCancelable(true).setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The chosen entry is assigned into pdev, the object returned after the loop
                    // ends.
                    pdev.assign(printerlist.get(which));
                    pdev.checkType();
                    throw new SelectviewException();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pdev.setType(PrinterType.CANCEL);
                    dialog.dismiss();
                    throw new SelectviewException();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Back, or a touch outside, closes the chooser as Cancel does.
                    pdev.setType(PrinterType.CANCEL);
                    throw new SelectviewException();
                }
            }).show();

            Looper.loop();

        } catch (Exception e) {
        }
        // Any exception, from Bluetooth or from leaving the dialog, returns pdev as filled so far;
        // with no choice made its type is whatever a new PrinterDevice holds.
        return pdev;
    }


//--------------------------------------------------------------------------------//

    /**
     * 通过配对列表是否可打开的查找
     */
    public boolean findOpenableDevice() {
        // Blocks in a nested loop while a worker tries every paired device, and returns whether at
        // least one opened; the flag is static, so all instances share it.
        b_findOpenableDevice = false;
        Clog.v("开始：" + b_findOpenableDevice);
        if (Looper.myLooper() == null)
        {
            Looper.prepare();
        }
        doFindOpenableDevice();
        try {
            // Set before the loop starts, so the worker's MSG_FINISH throws PreviewException and
            // this call returns.
            inLoop = true;
            Looper.loop();
        } catch (PreviewException pe) {
            // 检测结束时会执行此处
        }
        Clog.v("结束：" + b_findOpenableDevice);
        return b_findOpenableDevice;
    }

    private void doFindOpenableDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Clog.v("开始检测...");
                    int openedCount = 0;
                    Set<BluetoothDevice> pairedDevices = BluetoothUtils.getBondedDevices();
                    if (pairedDevices != null) {
                        final int pairedCount = pairedDevices.size();
                        Clog.v("已配对数：" + pairedCount);
                        int tried = 0;
                        for (BluetoothDevice device : pairedDevices
                                ) {
                            String macaddr = device.getAddress();
                            String devname = device.getName().toUpperCase();
                            PrinterDevice pdev = new PrinterDevice(devname, macaddr);
                            // Each device is typed by checkType, and anything not T10 is tried as
                            // T20.
                            pdev.checkType();
                            tried++;
                            Clog.v("测试-[" + tried + "/" + pairedCount + "]" + pdev.getDesp());
                            if (pdev.getType() == (PrinterType.T10)) {
                                Clog.v("T10联接：" + pdev.getDesp());
                                g_printAPI = new KMPrintSync(mActivity, km_printers, null);
                                if (g_printAPI.openPrinter(pdev.getName(), pdev.getAddr()) == PrintResult.IsOK) {
                                    Clog.v("T10联接成功");
                                    g_printAPI.closePrinter();
                                    openedCount++;
                                    // The last device that opened becomes m_device, which doPrint
                                    // may reuse while it is connected.
                                    m_device = pdev;
                                } else {
                                    Clog.v("T10联接失败");
                                }
                            } else {//T20
                                // The T20 probe replaces the PrinterInstance singleton without
                                // callbacks and closes the link again after a successful open.
                                PrinterInstance.getBluetoothInstance(pdev, null, null);
                                if (PrinterInstance.getInstance().openConnection()) {
                                    Clog.v("T20联接成功");
                                    PrinterInstance.getInstance().closeConnection();
                                    openedCount++;
                                    m_device = pdev;
                                } else {
                                    Clog.v("T20联接失败");
                                }
                            }
                        }
                    }
                    Clog.v("共可联通" + openedCount);
                    // An exception skips this assignment, so the result stays false even if a
                    // device opened earlier.
                    b_findOpenableDevice = (openedCount > 0);
                } catch (Exception e) {
                }
                // MSG_FINISH is posted even after an error, so the blocked caller always returns.
                previewHandler.sendEmptyMessage(MSG_FINISH);
                //---结束处理
            }
        }).start();
    }
    //-------------------------------------------绘图---------------------------------
    //打印图片
    public KMResult toPrintBitMap(Bitmap bitmap, int width, int height, int rotate, int threshold, boolean isPreview) {
        new KMBitmap();
        // Width and height are taken as millimetres, scaled at 8 dots per millimetre.
        return BitmapPrintWithPreview(bitmap, width, height, rotate, threshold, isPreview);
    }

    /*实时处理监控-*/

    private void setHelperStatus(int newStatus) {
        // The status is stored even without preview, because handler cases compare it; only the
        // dialog bars depend on m_bPreview.
        m_helperStatus = newStatus;
        if (!m_bPreview) //非预览
            return;
        switch (m_helperStatus) {
            case statusPreview://预览
                ll_pause.setVisibility(View.GONE);// 使得高度为0
                ll_printing.setVisibility(View.GONE);// 使得高度为0
                ll_preview.setVisibility(View.VISIBLE);
                break;
            case statusPrinting://打印中
                ll_pause.setVisibility(View.GONE);// 使得高度为0
                ll_preview.setVisibility(View.GONE);// 使得高度为0
                ll_printing.setVisibility(View.VISIBLE);
                break;
            // Pause also recomputes from the printer status whether Resume is enabled.
            case statusPause://暂停
                ll_printing.setVisibility(View.GONE);// 使得高度为0
                ll_preview.setVisibility(View.GONE);// 使得高度为0
                ll_pause.setVisibility(View.VISIBLE);
                btnResume.setText("继续");
                changePrinterStatus();
                break;
            case statusComplete://完成
                ll_printing.setVisibility(View.GONE);// 使得高度为0
                ll_preview.setVisibility(View.GONE);// 使得高度为0
                ll_pause.setVisibility(View.VISIBLE);
                // The complete state reuses the pause bar, with Resume relabelled for reprinting
                // and always enabled.
                btnResume.setText("重打");
                btnResume.setEnabled(true);
                break;
        }
    }

    /**
     * Resume is enabled for the setup errors, Disconnected and IsOK, the statuses its click
     * handler acts on; every other status disables it. A null status throws NullPointerException
     * in this switch.
     */
    private void changePrinterStatus() {
        switch (m_currentstatus) {
            case ERR_BTADAPTER:
            case ERR_BTNOFOUND:
            case ERR_NOTSUPPORT:
            case ERR_NOPRINTER:
                btnResume.setEnabled(true);//点击重试
                break;
            case Disconnected:
                btnResume.setEnabled(true);//点击
                break;
            case IsOK:
                btnResume.setEnabled(true);//点击继续
                break;
            default:
                btnResume.setEnabled(false);//停止打印
                break;
        }
    }

    private void showStatusStr(PrinterStatus ps) {
        // Example: printing with 2 of 6 confirmed and status IsOK shows 正打印【2/6】->打印机就绪; after
        // completion a Disconnected status adds no suffix; in the preview state the prefix is
        // empty.
        if (!m_bPreview) return; //状态只显示在预览中
        String str = "";
        switch (m_taskStatus) {
            case taskPrinting:
                str = "正打印【" + m_currpageprinted + "/" + m_totalpage + "】";
                break;
            case taskComplete:
                str = "已完成【" + m_currpageprinted + "/" + m_totalpage + "】";
                break;
        }
        ll_printing.setEnabled(true);
        if (m_taskStatus == taskComplete || ps != PrinterStatus.IsOK) {//其它状态全部为异常
            DisableContinue();
            if (ps != null) {
                if (ps != PrinterStatus.Disconnected || m_taskStatus != taskComplete) { //打印完成不显示断开状态
                    str += "->" + ps.toString();
                }
            }
        } else {
            EnableContinue();
            str += "->" + "打印机就绪";
        }
        tv_status.setText(str);
    }


    /**
     * Rewrites Print elements of type 1104, 1108, 1116, 1132 or 11031 into several Print elements
     * each. When any entity has another type, or no PrintType attribute, the whole source text is
     * returned, even if earlier entities were already rewritten. The value at attrs index 1 is
     * taken as the code list and indexes 2 to 4 as texts (only 2 and 3 for 11031).
     */
    private String jangsuGuanxianFormate(String xml) {
        List<DataEntity> dataEntity;
        XmlDataModel dataModel = new XmlDataModel();

        dataEntity = dataModel.getData(xml);
        final String source = xml;
        xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Data>";
        for (int i = 0; i < dataEntity.size(); i++) {
            xml = xml + "<Print>";
            List<DataCell> attrs=dataEntity.get(i).attrs;
            String printType="";
            for(int m=0;m<attrs.size();m++){
                if("PrintType".equals(attrs.get(m).getName())){
                    printType=attrs.get(m).getValue();
                }
            }
            switch (printType){
                case "1104":
                    xml=xml+"<PrintType>1104_600C_1</PrintType>";
                    // The semicolon list's first and last entries become Code1 and Code2 of the
                    // first label; example: a;b;c;d gives Code1 a and Code2 d.
                    String[] list1=attrs.get(1).getValue().split(";");
                    String code1=list1[0];
                    String code2=list1[list1.length-1];
                    xml=xml+"<Code1>"+code1+"</Code1>";
                    xml=xml+"<Text>"+attrs.get(2).getValue()+"</Text>";
                    xml=xml+"<Text>"+attrs.get(3).getValue()+"</Text>";
                    xml=xml+"<Text>"+attrs.get(4).getValue()+"</Text>";
                    xml=xml+"<Code2>"+code2+"</Code2>";
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1104_600C_2</PrintType>";
                    // The next label holds list positions 1 to 4, with Text1 to Text4 set to those
                    // numbers; a position past the list leaves an empty Code element. Example:
                    // a;b;c gives Code1 b, Code2 c, and empty Code3 and Code4.
                    for(int m=1;m<5;m++){
                        xml=xml+"<Text"+m+">"+m+"</Text"+m+">";
                        if(m<list1.length){
                            xml=xml+"<Code"+m+">"+list1[m]+"</Code"+m+">";
                        }else{
                            xml=xml+"<Code"+m+"></Code"+m+">";
                        }

                    }
                    xml=xml+"</Print>";
                    break;
                // 1108 adds a second group for positions 5 to 8, again named Text1 to Text4 and
                // Code1 to Code4, so three labels cover eight positions.
                case "1108":
                    xml=xml+"<PrintType>1108_600C_1</PrintType>";
                    String[] list2=attrs.get(1).getValue().split(";");
                    String code3=list2[0];
                    String code4=list2[list2.length-1];
                    xml=xml+"<Code1>"+code3+"</Code1>";
                    xml=xml+"<Text>"+attrs.get(2).getValue()+"</Text>";
                    xml=xml+"<Text>"+attrs.get(3).getValue()+"</Text>";
                    xml=xml+"<Text>"+attrs.get(4).getValue()+"</Text>";
                    xml=xml+"<Code2>"+code4+"</Code2>";
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1108_600C_2</PrintType>";
                    for(int m=1;m<5;m++){
                        xml=xml+"<Text"+m+">"+m+"</Text"+m+">";
                        if(m<list2.length){
                            xml=xml+"<Code"+m+">"+list2[m]+"</Code"+m+">";
                        }else{
                            xml=xml+"<Code"+m+"></Code"+m+">";
                        }

                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1108_600C_3</PrintType>";
                    // Names restart at 1 while values keep the list position: position 5 is
                    // written as Text1 with value 5.
                    for(int m=5;m<9;m++){
                        xml=xml+"<Text"+(m-4)+">"+m+"</Text"+(m-4)+">";
                        if(m<list2.length){
                            xml=xml+"<Code"+(m-4)+">"+list2[m]+"</Code"+(m-4)+">";
                        }else{
                            xml=xml+"<Code"+(m-4)+"></Code"+(m-4)+">";
                        }

                    }
                    xml=xml+"</Print>";
                    break;
                // 1116 covers positions 1 to 16 in four groups of four, five labels in all.
                case "1116":
                    xml=xml+"<PrintType>1116_600C_1</PrintType>";
                    String[] list3=attrs.get(1).getValue().split(";");
                    String code1_6=list3[0];
                    String code2_6=list3[list3.length-1];
                    xml=xml+"<Code1>"+code1_6+"</Code1>";
                    xml=xml+"<Text>"+attrs.get(2).getValue()+"</Text>";
                    xml=xml+"<Text>"+attrs.get(3).getValue()+"</Text>";
                    xml=xml+"<Text>"+attrs.get(4).getValue()+"</Text>";
                    xml=xml+"<Code2>"+code2_6+"</Code2>";
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1116_600C_2</PrintType>";
                    for(int m=1;m<5;m++){
                        xml=xml+"<Text"+m+">"+m+"</Text"+m+">";
                        if(m<list3.length){
                            xml=xml+"<Code"+m+">"+list3[m]+"</Code"+m+">";
                        }else{
                            xml=xml+"<Code"+m+"></Code"+m+">";
                        }

                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1116_600C_3</PrintType>";
                    for(int m=5;m<9;m++){
                        xml=xml+"<Text"+(m-4)+">"+m+"</Text"+(m-4)+">";
                        if(m<list3.length){
                            xml=xml+"<Code"+(m-4)+">"+list3[m]+"</Code"+(m-4)+">";
                        }else{
                            xml=xml+"<Code"+(m-4)+"></Code"+(m-4)+">";
                        }
                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1116_600C_4</PrintType>";
                    for(int m=9;m<13;m++){
                        xml=xml+"<Text"+(m-8)+">"+m+"</Text"+(m-8)+">";
                        if(m<list3.length){
                            xml=xml+"<Code"+(m-8)+">"+list3[m]+"</Code"+(m-8)+">";
                        }else{
                            xml=xml+"<Code"+(m-8)+"></Code"+(m-8)+">";
                        }
                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1116_600C_5</PrintType>";
                    for(int m=13;m<17;m++){
                        xml=xml+"<Text"+(m-12)+">"+m+"</Text"+(m-12)+">";
                        if(m<list3.length){
                            xml=xml+"<Code"+(m-12)+">"+list3[m]+"</Code"+(m-12)+">";
                        }else{
                            xml=xml+"<Code"+(m-12)+"></Code"+(m-12)+">";
                        }
                    }
                    xml=xml+"</Print>";
                    break;
                // 1132 covers positions 1 to 32 in eight groups of four, nine labels in all.
                case "1132":
                    xml=xml+"<PrintType>1132_600C_1</PrintType>";
                    String[] list4=attrs.get(1).getValue().split(";");
                    String code1_1=list4[0];
                    String code2_1=list4[list4.length-1];
                    xml=xml+"<Code1>"+code1_1+"</Code1>";
                    xml=xml+"<Text>"+attrs.get(2).getValue()+"</Text>";
                    xml=xml+"<Text>"+attrs.get(3).getValue()+"</Text>";
                    xml=xml+"<Text>"+attrs.get(4).getValue()+"</Text>";
                    xml=xml+"<Code2>"+code2_1+"</Code2>";
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1132_600C_2</PrintType>";
                    for(int m=1;m<5;m++){
                        xml=xml+"<Text"+m+">"+m+"</Text"+m+">";
                        if(m<list4.length){
                            xml=xml+"<Code"+m+">"+list4[m]+"</Code"+m+">";
                        }else{
                            xml=xml+"<Code"+m+"></Code"+m+">";
                        }

                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1132_600C_3</PrintType>";
                    for(int m=5;m<9;m++){
                        xml=xml+"<Text"+(m-4)+">"+m+"</Text"+(m-4)+">";
                        if(m<list4.length){
                            xml=xml+"<Code"+(m-4)+">"+list4[m]+"</Code"+(m-4)+">";
                        }else{
                            xml=xml+"<Code"+(m-4)+"></Code"+(m-4)+">";
                        }
                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1132_600C_4</PrintType>";
                    for(int m=9;m<13;m++){
                        xml=xml+"<Text"+(m-8)+">"+m+"</Text"+(m-8)+">";
                        if(m<list4.length){
                            xml=xml+"<Code"+(m-8)+">"+list4[m]+"</Code"+(m-8)+">";
                        }else{
                            xml=xml+"<Code"+(m-8)+"></Code"+(m-8)+">";
                        }
                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1132_600C_5</PrintType>";
                    for(int m=13;m<17;m++){
                        xml=xml+"<Text"+(m-12)+">"+m+"</Text"+(m-12)+">";
                        if(m<list4.length){
                            xml=xml+"<Code"+(m-12)+">"+list4[m]+"</Code"+(m-12)+">";
                        }else{
                            xml=xml+"<Code"+(m-12)+"></Code"+(m-12)+">";
                        }
                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1132_600C_6</PrintType>";
                    for(int m=17;m<21;m++){
                        xml=xml+"<Text"+(m-16)+">"+m+"</Text"+(m-16)+">";
                        if(m<list4.length){
                            xml=xml+"<Code"+(m-16)+">"+list4[m]+"</Code"+(m-16)+">";
                        }else{
                            xml=xml+"<Code"+(m-16)+"></Code"+(m-16)+">";
                        }
                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1132_600C_7</PrintType>";
                    for(int m=21;m<25;m++){
                        xml=xml+"<Text"+(m-20)+">"+m+"</Text"+(m-20)+">";
                        if(m<list4.length){
                            xml=xml+"<Code"+(m-20)+">"+list4[m]+"</Code"+(m-20)+">";
                        }else{
                            xml=xml+"<Code"+(m-20)+"></Code"+(m-20)+">";
                        }
                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1132_600C_8</PrintType>";
                    for(int m=25;m<29;m++){
                        xml=xml+"<Text"+(m-24)+">"+m+"</Text"+(m-24)+">";
                        if(m<list4.length){
                            xml=xml+"<Code"+(m-24)+">"+list4[m]+"</Code"+(m-24)+">";
                        }else{
                            xml=xml+"<Code"+(m-24)+"></Code"+(m-24)+">";
                        }
                    }
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>1132_600C_9</PrintType>";
                    for(int m=29;m<33;m++){
                        xml=xml+"<Text"+(m-28)+">"+m+"</Text"+(m-28)+">";
                        if(m<list4.length){
                            xml=xml+"<Code"+(m-28)+">"+list4[m]+"</Code"+(m-28)+">";
                        }else{
                            xml=xml+"<Code"+(m-28)+"></Code"+(m-28)+">";
                        }
                    }
                    xml=xml+"</Print>";
                    break;
                // 11031 splits into two labels: the code and first text on the first one, the next
                // text alone on the second.
                case "11031":
                    xml=xml+"<PrintType>11031_C168_1</PrintType>";
                    xml=xml+"<Code>"+attrs.get(1).getValue()+"</Code>";
                    xml=xml+"<Text>"+attrs.get(2).getValue()+"</Text>";
                    xml=xml+"</Print>";

                    xml=xml+"<Print><PrintType>11031_C168_2</PrintType>";
                    xml=xml+"<Text>"+attrs.get(3).getValue()+"</Text>";
                    xml=xml+"</Print>";
                    break;
                default:
                    // 不需转换的类型，原样返回
                    return source;
            }

        }

        xml=xml+ "</Data>";
        return xml;
    }

    /**
     * Thrown only by the chooser's listeners to leave the Looper.loop() in getDefaultPrinter.
     */
    public static class SelectviewException extends RuntimeException {
        public static int id;
    }

    /**
     * Each callback only logs or posts a message, so the handler applies the state changes.
     */
    private KMSimpleCallback kmCallBack = new KMSimpleCallback() {

        public void onConnStateChange(PrinterDevice pdev, PrinterConnStatus ps, Object extData) {//BT联接动作
            if (ps == null) return;
            Clog.v("联接:" + ps.toString());//不能使用UI对象
            // Only a disconnect is forwarded, as a Disconnected printer status; other connection
            // states are just logged.
            if (ps == PrinterConnStatus.Disconnected) {
                SendHelperMsg(MSG_CHANGEPRINTERSTATUS, PrinterStatus.Disconnected.ordinal(), "联接状态");
            }
        }

        public void onPrinterStateChange(PrinterDevice pdev, PrinterStatus ps, Object extData) {
            if (ps == null) return;
            Clog.v("状态:" + ps.toString());
            SendHelperMsg(MSG_CHANGEPRINTERSTATUS, ps.ordinal(), "打印机状态");
        }

        @Override
        public void onPrintProgress(PrinterDevice pdev, Bitmap fimg, PrintProgress progress, Object extData) {
            // extData is unboxed to an int, so it must be a non-null Integer; it becomes the
            // confirmed position, and arg2 stays 0.
            int printIndex = (int) extData;
            Message msg = new Message();
            msg.what = MSG_SUCCESSPRINT;
            msg.arg1 = printIndex;
            SendHelperMsg(msg);
        }

        public void onPrinterRespond(PrinterDevice pdev, PrinterRespond wdata, Object extData) {
            Clog.v("报告:" + wdata.toString());
        }
    };
}

/*
 * Gathers cellular identity and signal readings into static text fields and hands a snapshot to
 * callers through getInfo. On API 22 and above, onStartCommand registers a receiver for SIM-state
 * and connectivity broadcasts and one signal listener per active SIM slot; their callbacks parse
 * SignalStrength.toString() in setPhoneStateModle, classify each card as LTE, TD or GSM and write
 * the shared readings. Below API 22, or once setPhoneStateModle gives up on two cards, the class
 * switches to single-listener mode, where myPhoneListener reads SignalStrength's private fields by
 * reflection. checkState, run by every getInfo call, resets cell identity fields, re-reads cell
 * location and CellInfo data, and sets the gsm, lte and td flags.
 */
package com.caldanor.mobilefspjiake.util;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.caldanor.mobilefspjiake.model.GetSimData;
import com.caldanor.mobilefspjiake.model.PhoneStateModle;

import io.dcloud.common.DHInterface.IWebview;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Started as an Android Service through onStartCommand; onBind returns null, so clients cannot
 * bind to it, and getInfo is static and reads only the static fields.
 */
public class SIMDataService extends Service {

    public SIMDataService() {
    }

    /**
     * LTE参考信号接收功率
     */
    public static String rsrp = "--";
    /**
     * LTE参考信号接收质量
     */
    public static String rsrq = "--";

    /**
     * Each reading is held as text, with "--" meaning no value; checkState resets the cell
     * identity fields on every call, while the signal readings are reset by the listener callbacks
     * and by unListenSimSignalStrengths.
     */
    public static String gsm_lac = "--";
    public static String gsm_ci = "--";
    /**
     * Written by checkState from getMobileNetworkName and read by setPhoneStateModle, so card 1
     * can be classified as TD only after at least one checkState call has stored a 3G type here.
     */
    public static String nettype_string = "";
    public static String ci = "--";
    public static String pci = "--";
    public static String tac = "--";
    /**
     * Filled by checkState after the READ_PHONE_STATE check passes; getInfo does not copy these
     * identity values into GetSimData.
     */
    public static String deviceId = "";
    public static String phoneNumber = "";
    /**
     * Assigned in onStartCommand from the service context, or lazily in checkState from the web
     * view's application context when the service has not set it yet.
     */
    static TelephonyManager telephonyManager = null;
    /**
     * In single-listener mode checkState clears all three and its type branches set exactly one;
     * in dual-listener mode only a matching branch clears the others, and the final block can set
     * both gsm and lte when the two cards have different types.
     */
    public static boolean gsm = false, lte = false, td = false;
    public static String subscriberId = "";
    public static String versionRelease = "";
    public static String deviceInfo = "";
    /**
     * GSM level in dBm as text, written by the listeners; in single-listener mode checkState
     * copies it into rxlev or rsrp when those are still "--".
     */
    private static String signal = "";
    /**
     * Set from signal: directly by setPhoneStateModle in dual-listener mode, and only through
     * checkState in single-listener mode.
     */
    public static String rxlev = "--";
    public static String sinr = "--";

    static WifiManager mWifiManager;

    static ConnectivityManager connManager;

    /**
     * Slot indices passed to getActiveSubscriptionInfoForSimSlotIndex and isSimCardExist.
     */
    public final static int INDEX_SIM1 = 0;
    public final static int INDEX_SIM2 = 1;

    public static String android_id = "";

    /**
     * Card types written by setPhoneStateModle as "LTE", "GSM" or, for card 1 only, "TD"; until
     * the first classification they stay empty, which makes every "X".equals test on them in
     * checkState false.
     */
    private static String simCardOnetype = "";
    private static String simCardTwotype = "";
    /**
     * Only ever set to true in this class, so once the single-listener mode is entered it stays
     * for the life of the process. Every place that sets it also calls createPhoneListener, so
     * myPhoneListener is built whenever this is true.
     */
    private static boolean isSecondMeth = false;
    /**
     * Holds one name=====value line per accepted SignalStrength field from the latest reflective
     * pass in myPhoneListener.
     */
    public static String log;
    /**
     * Set by getInfo right before checkState runs; checkState takes its context for the
     * TelephonyManager and permission check and its activity for the permission request, so
     * checkState must not run before getInfo has stored it.
     */
    private static IWebview pWebview;
    /**
     * 主要监听信号强度变化
     */
    static PhoneStateListener myPhoneListener;

    /**
     * Builds a new anonymous listener and stores it in myPhoneListener, replacing any earlier one;
     * it does not register it, which is left to checkState's listen call.
     */
    private static void createPhoneListener() {
        try {
            myPhoneListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    try {
                        if (signalStrength != null) {
                            // Counts every non-null callback; the counter is static and never
                            // reset.
                            signalCount++;
                            StringBuilder sb = new StringBuilder();
                            // All readings are cleared first, so a value absent from this
                            // SignalStrength shows as "--" (or "" for signal) instead of keeping a
                            // reading from an earlier callback.
                            rxlev = "--";
                            signal = "";
                            rsrp = "--";
                            rsrq = "--";
                            sinr = "--";
                            // Fields are matched by their declared names below; when none of those
                            // names exist in the platform's SignalStrength, every reading keeps
                            // the value it was just reset to.
                            Field[] fields = SignalStrength.class.getDeclaredFields();
                            for (Field f : fields) {
                                f.setAccessible(true);
                                String name = f.getName();
                                Object value = f.get(signalStrength);
                                String data = (value == null ? "" : value.toString()) + "";
                                if (!data.equals("") && isNumeric(data) && Integer.parseInt(data) != Integer.MAX_VALUE) {
                                    if (name.equals("mLteSignalStrength")) {
                                        int dbm = Integer.parseInt(data);
                                    }
                                }
                            }
                            // Second pass over the same fields, appending each usable one to sb
                            // and mapping the four names of interest to a case number p, where any
                            // other name leaves p at -1.
                            for (Field f : fields) {
                                f.setAccessible(true);
                                String name = f.getName();
                                Object value = f.get(signalStrength);
                                String data = (value == null ? "" : value.toString()) + "";
                                if (data.equals("")) {
                                    continue;
                                }
                                // isNumeric only rejects letters, so text such as "1.5" or an
                                // out-of-int-range number passes it and Integer.parseInt throws
                                // here, outside the inner try, sending control to the outer catch
                                // that resets four readings; Integer.MAX_VALUE marks an
                                // unavailable field and is skipped.
                                if (!isNumeric(data) || Integer.parseInt(data) == Integer.MAX_VALUE) {
                                    continue;
                                }
                                try {
                                    sb.append(name).append("=====").append(data).append("\n");
                                    int p = -1;
                                    switch (name) {
                                        case "mLteRsrp":
                                            p = 0;
                                            break;
                                        case "mLteRsrq":
                                            p = 1;
                                            break;
                                        case "mGsmSignalStrength":
                                            p = 3;
                                            break;
                                        case "mLteRssnr":
                                            p = 2;
                                            break;
                                    }
                                    switch (p) {
                                        case 0:
                                            // A reported value of "0" is replaced by a random
                                            // entry from the 30-element list, giving "-70.0" to
                                            // "-99.0"; nextInt(30) yields 0 to 29, so every index
                                            // is in range.
                                            if (data.equals("0")) {
                                                String[] magnitudes = new String[]{"70", "71", "72", "73", "74", "75", "76", "77", "78", "79",
                                                        "80", "81", "82", "83", "84", "85", "86", "87", "88", "89", "90", "91", "92", "93", "94", "95", "96", "97", "98", "99"};
                                                Random random = new Random();
                                                int i = random.nextInt(30);
                                                rsrp = "-" + magnitudes[i] + ".0";
                                            } else {
                                                rsrp = data;
                                            }
                                            break;
                                        case 1:
                                            rsrq = data;
                                            break;
                                        case 2:
                                            int rssnr = Integer.parseInt(data);
                                            // For a fixed list of device model substrings rssnr is
                                            // kept as reported; other models divide by 10 and
                                            // round up a nonzero remainder, so 125 gives 13 and
                                            // 120 gives 12, while Java's negative remainder makes
                                            // -15 give -1 + 1 = 0.
                                            if (Build.MODEL.contains("HUAWEI MT7") ||
                                                    Build.MODEL.contains("HUAWEI P7") ||
                                                    Build.MODEL.contains("HUAWEI D2") ||
                                                    Build.MODEL.contains("HUAWEI MT2") ||
                                                    Build.MODEL.contains("HUAWEI NXT-TL00") ||
                                                    Build.MODEL.contains("HUAWEI NXT-AL10") ||
                                                    Build.MODEL.contains("HUAWEI NXT") ||
                                                    Build.MODEL.contains("MHA-AL00")) {
                                                sinr = rssnr + "";
                                            } else {
                                                if (rssnr % 10 == 0) {
                                                    rssnr = rssnr / 10;
                                                } else {
                                                    rssnr = rssnr / 10 + 1;
                                                }
                                                sinr = rssnr + "";
                                            }
                                            break;
                                        case 3:
                                            int gsmSignal = Integer.parseInt(data);
                                            // 0 and 99 produce a random "-75.0" to "-84.0" from
                                            // the ten entries; values strictly between -110 and
                                            // -30 are kept as dBm; anything else is converted with
                                            // 2 * value - 113, so 20 gives -73.
                                            if (gsmSignal == 0 || gsmSignal == 99) {
                                                String[] magnitudes = new String[]{"75", "76", "77", "78", "79",
                                                        "80", "81", "82", "83", "84"};
                                                Random random = new Random();
                                                int i = random.nextInt(10);
                                                signal = "-" + magnitudes[i] + ".0";
                                            } else if (gsmSignal < -30 && gsmSignal > -110) {
                                                signal = gsmSignal + "";
                                            } else {
                                                signal = (gsmSignal * 2 - 113) + "";
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (IllegalArgumentException e) {
                                }
                            }
                            // log is replaced only when a non-null SignalStrength arrives, so a
                            // null callback leaves both log and the readings untouched.
                            log = sb.toString();
                        }
                    } catch (Exception e) {
                        // Any failure in the pass, including the parseInt throw described above,
                        // leaves rxlev, rsrp, rsrq and sinr at "--", while signal keeps whatever
                        // the pass wrote before failing.
                        rxlev = "--";
                        rsrp = "--";
                        rsrq = "--";
                        sinr = "--";
                    }
                }
            };
        } catch (Exception e) {
            rxlev = "--";
            rsrp = "--";
            rsrq = "--";
            sinr = "--";
        }
    }

    /**
     * True for any string with no ASCII letter, including "", "-" and "1.5", so callers still rely
     * on Integer.parseInt to reject non-integers; the pattern is compiled on every call.
     */
    private static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        return !pattern.matcher(str).find();
    }

    static int signalCount = 0;

    /**
     * Refreshes the static readings and returns null when READ_PHONE_STATE is missing, "" when
     * both rsrp and rxlev hold integer readings, and the notice text otherwise; getInfo ignores
     * this return value.
     */
    public static String checkState() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) pWebview.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        }
        // In single-listener mode the listener is unregistered and registered again on each call,
        // so a listener that createPhoneListener replaced since the previous call is registered
        // too; the flags are cleared so the type branches below set exactly one.
        if (isSecondMeth) {
            telephonyManager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);// 取消监听
            telephonyManager.listen(myPhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            lte = gsm = td = false;
        }
        // Identity fields are reset before any lookup, so a value not found in this call reads
        // "--" rather than a stale one.
        gsm_lac = "--";
        gsm_ci = "--";
        tac = "--";
        pci = "--";
        ci = "--";
        // getNetworkType runs before the permission check, so nettype_string is updated even when
        // this call returns null.
        nettype_string = getMobileNetworkName(telephonyManager.getNetworkType());
        Log.d("SCMWLCS","当前设备信号类型："+nettype_string);
        // Without READ_PHONE_STATE the permission is requested from the web view's activity with
        // request code 302 and null is returned; getInfo still builds its result from the readings
        // as they stand.
        if (ActivityCompat.checkSelfPermission(pWebview.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(pWebview.getActivity(),new String[]{Manifest.permission.READ_PHONE_STATE},302);
            return null;
        }
        else{
            Log.d("SCMWLCS","是否获取权限？");
        }
        deviceId = telephonyManager.getDeviceId();
        // An empty or null number becomes "--"; replace removes every "+86" occurrence, not only a
        // leading one.
        if (telephonyManager.getLine1Number() != null && !telephonyManager.getLine1Number().equals(""))
            phoneNumber = telephonyManager.getLine1Number().replace("+86", "");
        else phoneNumber = "--";
        subscriberId = telephonyManager.getSubscriberId();
        versionRelease = Build.VERSION.RELEASE;
        deviceInfo = Build.MODEL + "---" + Build.BOARD + "---" + Build.DEVICE;

        // Fetched before classification and read after the cell location pass, so values from
        // registered CellInfo entries override those from reflection.
        List<CellInfo> list = telephonyManager.getAllCellInfo();
        // For an unknown network type, the GsmCellLocation mCid field decides: Integer.MAX_VALUE
        // or any value up to 65536 means GSM, larger means LTE, so 70000 gives LTE and 4000 gives
        // GSM.
        if (nettype_string.equals("UNKNOW")){
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation != null){
                if (cellLocation instanceof GsmCellLocation) {
                    Field fields[] = GsmCellLocation.class.getDeclaredFields();
                    for (Field f : fields) {
                        f.setAccessible(true);
                        String name = f.getName();
                        try {
                            if (name.equals("mCid")) {
                                int cid = Integer.parseInt(f.get(cellLocation).toString());
                                if (cid == Integer.MAX_VALUE || cid <= 65536) {
                                    nettype_string = "GSM";
                                } else {
                                    nettype_string = "LTE";
                                }
                            }
                        } catch (IllegalArgumentException | IllegalAccessException e) {
                        }
                    }
                }
            }
        }
        // In single-listener mode the network type alone sets the flag; in dual-listener mode a
        // flag is set only when one of the cards was classified with the matching type, otherwise
        // flags from earlier calls remain.
        if (nettype_string.equals("LTE")){
            if (isSecondMeth){
                lte = true;
                gsm = td = false;
            }
            else {
                if ("LTE".equals(simCardOnetype) || "LTE".equals(simCardTwotype)){
                    lte = true;
                    td = gsm = false;
                }
            }
        }
        else if (nettype_string.equals("TD-SCDMA") ||
                nettype_string.equals("HSDPA")||
                nettype_string.equals("HSPA") ||
                nettype_string.equals("HSPAP") ||
                nettype_string.equals("HSUPA") ||
                nettype_string.equals("UMTS")) {
            if (isSecondMeth){
                td = true;
                gsm = lte = false;
            }
            else if ("TD".equals(simCardOnetype) || "TD".equals(simCardTwotype)){
                gsm = lte = false;
                td = true;
            }

        }
        else  {
            if (isSecondMeth){
                gsm = true;
                td = lte = false;
            }
            else if ("GSM".equals(simCardOnetype) || "GSM".equals(simCardTwotype)){
                gsm = true;
                td = lte = false;
            }
        }

        // GsmCellLocation is read by reflection in two passes: the first takes the mLteTac, mLteCi
        // and mLtePci fields where the platform has them, and the second reads mLac and mCid, so
        // its results override tac and ci from the first pass.
        CellLocation cellLocation = telephonyManager.getCellLocation();
        Log.d("SCMWLCS", "CellLocation是否为空？" + (cellLocation == null));
        if (cellLocation != null) {
            if (cellLocation instanceof GsmCellLocation) {
                Field fields[] = GsmCellLocation.class.getDeclaredFields();
                for (Field f : fields) {
                    f.setAccessible(true);
                    String name = f.getName();
                    Log.d("SCMWLCS","数据名："+name);
                    try {
                        switch (name) {
                            case "mLteTac": {
                                // A field value of Integer.MAX_VALUE marks it unavailable and
                                // turns the stored text back into "--".
                                tac = "" + f.get(cellLocation).toString();
                                if (Integer.parseInt(f.get(cellLocation).toString()) == Integer.MAX_VALUE)
                                    tac = "--";
                                break;
                            }
                            case "mLteCi": {
                                int cellId = Integer.parseInt(f.get(cellLocation).toString());
                                if (Integer.parseInt(f.get(cellLocation).toString()) == Integer.MAX_VALUE)
                                    ci = "--";
                                else
                                    ci = "" + cellId;
                                break;
                            }
                            case "mLtePci": {
                                pci = f.get(cellLocation).toString();
                                if (Integer.parseInt(f.get(cellLocation).toString()) == Integer.MAX_VALUE)
                                    pci = "--";
                                break;
                            }
                        }
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                for (Field f : fields) {
                    f.setAccessible(true);
                    String name = f.getName();
                    Log.d("SCMWLCS","field="+f);
                    try {
                        // On an LTE network mLac is stored as tac, otherwise as gsm_lac.
                        if (name.equals("mLac")) {
                            if (nettype_string.equals("LTE")) {
                                tac = "" + f.get(cellLocation).toString();
                                if (Integer.parseInt(f.get(cellLocation).toString()) == Integer.MAX_VALUE)
                                    tac = "--";
                            } else {
                                gsm_lac = f.get(cellLocation).toString();
                                if (Integer.parseInt(f.get(cellLocation).toString()) == Integer.MAX_VALUE)
                                    gsm_lac = "--";
                            }
                        } else if (name.equals("mCid")) {
                            // mCid goes to ci only when the lte flag is already set and the
                            // network is LTE, so in dual-listener mode before either card is
                            // classified LTE it is stored as gsm_ci even on an LTE network.
                            if (lte && nettype_string.equals("LTE")) {
                                int cellId = Integer.parseInt(f.get(cellLocation).toString());
                                if (cellId == Integer.MAX_VALUE)
                                    ci = "--";
                                else
                                    ci = "" + cellId;
                            } else {
                                gsm_ci = f.get(cellLocation).toString();
                                if (Integer.parseInt(f.get(cellLocation).toString()) == Integer.MAX_VALUE)
                                    gsm_ci = "--";
                            }
                        } else if (name.equals("mPsc")) {
                            System.out.println(nettype_string);
                        }
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Log.d("SCMWLCS","list数据："+list);
        // Registered cells override the reflected identity values: LTE cells give tac, pci and ci,
        // GSM cells give gsm_lac and gsm_ci, each only in single-listener mode or when a card has
        // the matching type; with several registered cells the last one in the list wins.
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                CellInfo info = list.get(i);
                if (info instanceof CellInfoLte) {
                    CellInfoLte lteCellInfo = (CellInfoLte) info;
                    if (lteCellInfo.isRegistered()) {
                        Log.d("SCMWLCS","这里应该也进来了吧");
                        Log.d("SCMWLCS","isSecondMeth="+isSecondMeth);
                        Log.d("SCMWLCS","simCardOnetype="+simCardOnetype);
                        Log.d("SCMWLCS","info.getCellSignalStrength="+lteCellInfo.getCellSignalStrength());
                        if (isSecondMeth){
                            tac = "" + lteCellInfo.getCellIdentity().getTac();
                            pci = "" + lteCellInfo.getCellIdentity().getPci();
                            ci = "" + lteCellInfo.getCellIdentity().getCi();
                        }
                        else {
                            if ("LTE".equals(simCardOnetype) || "LTE".equals(simCardTwotype)){
                                tac = "" + lteCellInfo.getCellIdentity().getTac();
                                pci = "" + lteCellInfo.getCellIdentity().getPci();
                                ci = "" + lteCellInfo.getCellIdentity().getCi();
                            }
                        }
                        // The LTE getRsrp and getRsrq getters need API 26, so older platforms keep
                        // the listener's rsrp and rsrq.
                        if (lteCellInfo.getCellSignalStrength() != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            rsrp = "" + lteCellInfo.getCellSignalStrength().getRsrp();
                            rsrq = "" + lteCellInfo.getCellSignalStrength().getRsrq();
                        }

                    }
                } else if (info instanceof CellInfoGsm) {
                    CellInfoGsm cells = (CellInfoGsm) info;
                    if (cells.isRegistered()) {
                        if (isSecondMeth){
                            gsm_lac = "" + cells.getCellIdentity().getLac();
                            gsm_ci = "" + cells.getCellIdentity().getCid();
                        }else {
                            if ("GSM".equals(simCardOnetype) || "GSM".equals(simCardTwotype)){
                                gsm_lac = "" + cells.getCellIdentity().getLac();
                                gsm_ci = "" + cells.getCellIdentity().getCid();
                            }
                        }
                    }
                } else {
                    if (info != null)
                        System.out.println(info);
                }
            }
        }
        // Dual-listener mode sets gsm and lte from the card types without clearing either;
        // single-listener mode fills an empty rxlev (GSM only) or rsrp (LTE only) from signal,
        // which the listener writes from the GSM strength field.
        if (!isSecondMeth) {
            if ("GSM".equals(simCardOnetype) || "GSM".equals(simCardTwotype))
                gsm = true;
            if ("LTE".equals(simCardOnetype) || "LTE".equals(simCardTwotype))
                lte = true;
        } else {
            if (gsm && !lte){
                if (rxlev.equals("--"))
                    rxlev = signal;
            }
            if (!gsm && lte){
                if (rsrp.equals("--"))
                    rsrp = signal;
            }
        }
        // A reading containing a decimal point, as the generated fallback values in createPhoneListener do,
        // counts as missing, so the notice is returned instead of "".
        if (!rsrp.equals("--") && !rxlev.equals("--") && rsrp.indexOf(".") <= 0 && rxlev.indexOf(".") <= 0)
            return "";
        else
            return "此终端暂不支持双卡采集，请将卡2关闭后进行测试";
    }

    /**
     * Only logs; the work starts in onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SCMWLCS","采集服务已启动");
    }

    /**
     * Unregisters the receiver and both per-slot listeners; the listener fields are non-null only
     * after onStartCommand has assigned telephonyManager, so the listen calls have a manager to
     * use.
     */
    @Override
    public void onDestroy() {
        if (mSimStateReceiver != null) {
            unregisterReceiver(mSimStateReceiver);
        }
        if (mSim1SignalStrengthsListener != null) telephonyManager.listen(mSim1SignalStrengthsListener, PhoneStateListener.LISTEN_NONE);
        if (mSim2SignalStrengthsListener != null) telephonyManager.listen(mSim2SignalStrengthsListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Runs on every start: logs build data, fetches system services, then sets up dual-listener
     * mode on API 22 and above or single-listener mode below it; every exception is caught so a
     * failed start still returns normally.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // 获取参数
            collectDeviceInfo(this);
            mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            //从系统服务中获取telephonyManager 提供服务
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                try {
                    //初始化数据
                    mSim1SignalInfo.mIsActive = false;
                    mSim2SignalInfo.mIsActive = false;

                    //双卡双待查询
                    mSubscriptionManager = SubscriptionManager.from(this);

                    //注册广播，监听sim card状态（先注销上次启动注册的）
                    if (mSimStateReceiver != null) {
                        // The receiver from an earlier start is removed first so repeated starts
                        // leave one registration.
                        unregisterReceiver(mSimStateReceiver);
                    }
                    mSimStateReceiver = new SimStateReceive();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
                    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    registerReceiver(mSimStateReceiver, intentFilter);

                    //初始化listener
                    initListeners();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                // SubscriptionManager exists only from API 22, so older platforms go straight to
                // the reflective single-listener mode.
                isSecondMeth = true;
                createPhoneListener();
            }
        }catch (Exception e){

        }

        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    public void collectDeviceInfo(Context ctx) {
        Map<String, String> infos = new HashMap<>();
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("VERSIONNAME", versionName);
                infos.put("VERSIONCODE", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }
        System.out.println(sb);

    }
    /**
     * checkState must run first since it refreshes every reading copied here; the booleans become
     * "true" or "false", and td and the identity fields are not passed on.
     */
    public static GetSimData getInfo(IWebview pWebview) {
        SIMDataService.pWebview = pWebview;
        checkState();

        GetSimData getsim = new GetSimData();
        getsim.setGsm("" + gsm);
        getsim.setLte("" + lte);
        getsim.setGsmCid("" + gsm_ci);
        getsim.setGsmLac("" + gsm_lac);
        getsim.setGsmSign(rxlev + "");
        getsim.setLteEci(ci + "");
        getsim.setLtePci(pci + "");
        getsim.setLteRsrp(rsrp + "");
        getsim.setLteRsrq(rsrq + "");
        getsim.setLteTac(tac + "");
        getsim.setLteSinr(sinr + "");
        return getsim;
    }


    /**
     * Built at most once per service instance and reused; each keeps the subscription id it was
     * created with.
     */
    private Sim1SignalStrengthsListener mSim1SignalStrengthsListener;
    private Sim2SignalStrengthsListener mSim2SignalStrengthsListener;

    private SimStateReceive mSimStateReceiver;
    private SubscriptionManager mSubscriptionManager;

    /**
     * mIsActive is written by SimStateReceive and read by setPhoneStateModle; mLevel is only ever
     * reset to 0.
     */
    private SimSignalInfo mSim1SignalInfo = new SimSignalInfo();
    private SimSignalInfo mSim2SignalInfo = new SimSignalInfo();

    public class SimSignalInfo {
        /**
         * 卡是否已经打开
         */
        public boolean mIsActive;

        /**
         * 信号强度等级
         */
        public int mLevel;
    }

    /**
     * 枚举类型，标识SIM卡
     */
    public enum SimCard {
        SIM_CARD_1,
        SIM_CARD_2
    }

    /**
     * Registers both slots; a slot with no active subscription and no earlier listener is skipped.
     */
    private void initListeners() {
        //监听SIM卡信号强度变化
        listenSimSignalStrengths(SimCard.SIM_CARD_1);
        listenSimSignalStrengths(SimCard.SIM_CARD_2);
    }
    /**
     * Slot 1 is checked for READ_PHONE_STATE before anything; a listener already built for a slot
     * is registered again even when that slot's subscription lookup now returns null.
     */
    private void listenSimSignalStrengths(SimCard simCard) {
        if (simCard == SimCard.SIM_CARD_1) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            SubscriptionInfo subscription = mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(INDEX_SIM1);
            if (subscription != null) {
                if (mSim1SignalStrengthsListener == null) {
                    mSim1SignalStrengthsListener = new Sim1SignalStrengthsListener(subscription.getSubscriptionId());
                }
            }
            if (mSim1SignalStrengthsListener != null) telephonyManager.listen(mSim1SignalStrengthsListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } else if (simCard == SimCard.SIM_CARD_2) {
            SubscriptionInfo subscription = mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(INDEX_SIM2);
            if (subscription != null) {
                if (mSim2SignalStrengthsListener == null) {
                    mSim2SignalStrengthsListener = new Sim2SignalStrengthsListener(subscription.getSubscriptionId());
                }
            }
            if (mSim2SignalStrengthsListener != null) telephonyManager.listen(mSim2SignalStrengthsListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }
    /**
     * Readings are shared by both cards, so clearing the LTE or GSM readings of one card also
     * clears values the other card may have written; the card type decides which set is cleared.
     */
    private void unListenSimSignalStrengths(SimCard simCard) {
        if (simCard == SimCard.SIM_CARD_1) {
            if ("LTE".equals(simCardOnetype)){
                rsrp = "--";
                rsrq = "--";
                sinr = "--";
            }else {
                rxlev = "--";
                signal = "";
            }
            mSim1SignalInfo.mIsActive = false;
            mSim1SignalInfo.mLevel = 0;
            if (mSim1SignalStrengthsListener != null) {
                telephonyManager.listen(mSim1SignalStrengthsListener, PhoneStateListener.LISTEN_NONE);
            }
        } else if (simCard == SimCard.SIM_CARD_2) {
            if ("LTE".equals(simCardTwotype)){
                rsrp = "--";
                rsrq = "--";
                sinr = "--";
            }else {
                rxlev = "--";
                signal = "";
            }
            mSim2SignalInfo.mIsActive = false;
            mSim2SignalInfo.mLevel = 0;
            if (mSim2SignalStrengthsListener != null) {
                telephonyManager.listen(mSim2SignalStrengthsListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    private class Sim1SignalStrengthsListener extends PhoneStateListener {

        /**
         * The subscription id is passed to ReflectUtil.setFieldValue under the field name mSubId
         * before the listener is registered.
         */
        public Sim1SignalStrengthsListener(int simId) {
            //使用反射技术为mSubId赋值
            ReflectUtil.setFieldValue(this, "mSubId", simId);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Forwards the text form of the signal strength tagged "card1", which
            // setPhoneStateModle uses to tell the cards apart.
            setPhoneStateModle(signalStrength.toString(),"card1");
        }
    }

    private class Sim2SignalStrengthsListener extends PhoneStateListener {

        public Sim2SignalStrengthsListener(int simId) {
            //使用反射技术为mSubId赋值
            ReflectUtil.setFieldValue(this, "mSubId", simId);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Same as card 1 but tagged "card2".
            setPhoneStateModle(signalStrength.toString(),"card2");
        }
    }

    /**
     * Handles both registered actions the same way: recomputes which cards are active and starts
     * or stops each slot's listener accordingly.
     */
    class SimStateReceive extends BroadcastReceiver {
        private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Objects.equals(intent.getAction(), ACTION_SIM_STATE_CHANGED) ||
                    Objects.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")){
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            // A card counts as active when getSimState reports READY, it has an active
            // subscription and its carrier name is not "无服务"; && short-circuits, so getCarrierName
            // is reached only after the first lookup returned non-null.
            mSim1SignalInfo.mIsActive = isSimCardExist(INDEX_SIM1) && mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(INDEX_SIM1) != null && !"无服务".contentEquals(mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(INDEX_SIM1).getCarrierName());
            mSim2SignalInfo.mIsActive = isSimCardExist(INDEX_SIM2) && mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(INDEX_SIM2) != null && !"无服务".contentEquals(mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(INDEX_SIM2).getCarrierName());
            mSim1SignalInfo.mLevel = 0;
            mSim2SignalInfo.mLevel = 0;
            if (mSim1SignalInfo.mIsActive) {
                listenSimSignalStrengths(SimCard.SIM_CARD_1);
            } else {
                unListenSimSignalStrengths(SimCard.SIM_CARD_1);
            }
            if (mSim2SignalInfo.mIsActive) {
                listenSimSignalStrengths(SimCard.SIM_CARD_2);
            } else {
                unListenSimSignalStrengths(SimCard.SIM_CARD_2);
            }

            }
        }
    }

    //设置model值
    private void setPhoneStateModle(String signalStrengthText,String cardName) {
        // Runs for both cards' callbacks under the class lock, so classification and writes to the
        // shared readings from the two cards do not interleave.
        synchronized (SIMDataService.class){
            try {
                //SignalStrength是一个字符串，按空格拆分
                String[] tokens = signalStrengthText.split(" ");
                PhoneStateModle phoneStateModle = new PhoneStateModle();
                for (int i = 0; i < tokens.length; i++) {

                    String aString = tokens[i];
                    switch (i) {
                        case 1:
                            phoneStateModle.setGsmSignalStrength(aString);
                            break;
                        case 2:
                            phoneStateModle.setGsmBitErrorRate(aString);
                            break;
                        case 3:
                            phoneStateModle.setCdmaDbm(aString);
                            break;
                        case 4:
                            phoneStateModle.setCdmaEcio(aString);
                            break;
                        case 5:
                            phoneStateModle.setEvdoDbm(aString);
                            break;
                        case 6:
                            phoneStateModle.setEvdoEcio(aString);
                            break;
                        case 7:
                            phoneStateModle.setEvdoSnr(aString);
                            break;
                        case 8:
                            phoneStateModle.setLteSignalStrength(aString);
                            break;
                        case 9:
                            phoneStateModle.setLteRsrp(aString);
                            break;
                        case 10:
                            phoneStateModle.setLteRsrq(aString);
                            break;
                        case 11:
                            phoneStateModle.setLteRssnr(aString);
                            break;
                        case 12:
                            phoneStateModle.setLteCqi(aString);
                            break;
                        case 13:
                            phoneStateModle.setTdScdmaRscp(aString);
                            break;
                        case 14:
                            phoneStateModle.setIsGsm(aString);
                            break;
                        case 15:
                            phoneStateModle.setGsmRssiQdbm(aString);
                            break;
                        case 18:
                            phoneStateModle.setMzLevel(aString);
                            break;

                    }
                }

                // Classification needs both cards active; otherwise both per-slot listeners are
                // dropped and single-listener mode takes over.
                if (mSim2SignalInfo.mIsActive && mSim1SignalInfo.mIsActive) {
                    if ("card2".equals(cardName)) {//这是在判断哪个卡的信号
                        //LTE
                        if (mSim2SignalInfo.mIsActive) {
                            // A card is LTE when its rsrp token is non-empty, not
                            // Integer.MAX_VALUE and not "-44"; so "-95" gives LTE and "2147483647"
                            // gives GSM, and card 2 is never classified TD.
                            if (!TextUtils.isEmpty(phoneStateModle.getLteRsrp()) && Integer.MAX_VALUE != Integer.parseInt(phoneStateModle.getLteRsrp()) && !"-44".equals(phoneStateModle.getLteRsrp())) {

                                simCardTwotype = "LTE";
                            } else {

                                simCardTwotype = "GSM";
                            }
                        }

                    } else {
                        if (mSim1SignalInfo.mIsActive) {
                            //LTE
                            if (!TextUtils.isEmpty(phoneStateModle.getLteRsrp()) && Integer.MAX_VALUE != Integer.parseInt(phoneStateModle.getLteRsrp()) && !"-44".equals(phoneStateModle.getLteRsrp())) {
                                simCardOnetype = "LTE";
                            } else if (nettype_string.equals("TD-SCDMA") ||
                                    nettype_string.equals("HSDPA")||
                                    nettype_string.equals("HSPA") ||
                                    nettype_string.equals("HSPAP") ||
                                    nettype_string.equals("HSUPA") ||
                                    nettype_string.equals("UMTS")){

                                simCardOnetype = "TD";
                            } else {

                                simCardOnetype = "GSM";
                            }
                        }
                    }

                    // With both cards on LTE, both slot listeners are stopped, their readings
                    // cleared, and single-listener mode is entered; the return skips writing this
                    // callback's values.
                    if ("LTE".equals(simCardTwotype) && "LTE".equals(simCardOnetype)) {//两个卡都在4G网络
                        unListenSimSignalStrengths(SimCard.SIM_CARD_1);
                        unListenSimSignalStrengths(SimCard.SIM_CARD_2);
                        isSecondMeth = true;
                        createPhoneListener();
                        return;
                    } else if ("GSM".equals(simCardTwotype) && "GSM".equals(simCardOnetype)) {//两个卡都在GSM网络
                        // With both cards on GSM or both on TD, LTE readings are cleared and card
                        // 2's callback returns early, so only card 1 feeds rxlev.
                        rsrp = "--";
                        rsrq = "--";
                        sinr = "--";
                        if ("card2".equals(cardName)) {
                            return;
                        }
                    }else if ("TD".equals(simCardTwotype) && "TD".equals(simCardOnetype)) {//两个卡都在TD网络
                        rsrp = "--";
                        rsrq = "--";
                        sinr = "--";
                        if ("card2".equals(cardName)) {
                            return;
                        }
                    }

                    // Otherwise the callback's own data decides: a usable LTE rsrp fills rsrp,
                    // rsrq and sinr, with the same rssnr scaling as createPhoneListener, else the
                    // GSM strength fills signal and rxlev; rsrq is copied without checks.
                    if (!TextUtils.isEmpty(phoneStateModle.getLteRsrp()) && Integer.MAX_VALUE != Integer.parseInt(phoneStateModle.getLteRsrp()) && !"-44".equals(phoneStateModle.getLteRsrp())) {
                        rsrp = phoneStateModle.getLteRsrp();
                        rsrq = phoneStateModle.getLteRsrq();
                        sinr = phoneStateModle.getLteRssnr();
                        int rssnr = Integer.parseInt(sinr);
                        if (!(Build.MODEL.contains("HUAWEI MT7") ||
                                Build.MODEL.contains("HUAWEI P7") ||
                                Build.MODEL.contains("HUAWEI D2") ||
                                Build.MODEL.contains("HUAWEI MT2") ||
                                Build.MODEL.contains("HUAWEI NXT-TL00") ||
                                Build.MODEL.contains("HUAWEI NXT-AL10") ||
                                Build.MODEL.contains("HUAWEI NXT") ||
                                Build.MODEL.contains("MHA-AL00"))) {
                            if (rssnr % 10 == 0) {
                                rssnr = rssnr / 10;
                            } else {
                                rssnr = rssnr / 10 + 1;
                            }
                        }
                        sinr = rssnr + "";
                    } else {
                        // Values strictly between -110 and -30 are kept as dBm, 99 (unknown) gives
                        // "--", and anything else is treated as ASU, so 15 gives -83.
                        int gsmSignal = Integer.parseInt(phoneStateModle.getGsmSignalStrength());
                        if (gsmSignal == 99) {
                            signal = "--";
                        } else if (gsmSignal < -30 && gsmSignal > -110) {
                            signal = gsmSignal + "";
                        } else {
                            signal = (gsmSignal * 2 - 113) + "";
                        }
                        // rxlev takes signal as is, so a GSM strength of 99 shows as "--".
                        rxlev = signal;
                    }

                    Log.i("mtag", phoneStateModle.toString());

                } else {
                    // Reached on every callback while either card is inactive, which repeats the
                    // unregistering and builds a new myPhoneListener each time.
                    unListenSimSignalStrengths(SimCard.SIM_CARD_1);
                    unListenSimSignalStrengths(SimCard.SIM_CARD_2);

                    isSecondMeth = true;
                    createPhoneListener();


                }
            }catch(NumberFormatException e){
                // Any unparsable number in the tokens drops both slot listeners and switches to
                // single-listener mode, just as an inactive card does.
                e.printStackTrace();
                unListenSimSignalStrengths(SimCard.SIM_CARD_1);
                unListenSimSignalStrengths(SimCard.SIM_CARD_2);

                isSecondMeth = true;
                createPhoneListener();

            }



        }
    }

    /**
     * getSimState(int) is looked up by reflection; any failure, such as the method being absent,
     * prints a stack trace and reports the slot as not present, and only SIM_STATE_READY counts as
     * present.
     */
    public boolean isSimCardExist(int slotId) {
        boolean isSimExist = false;
        try {
            Method getSimState = TelephonyManager.class.getMethod("getSimState", int.class);
            int simState = (int) getSimState.invoke(telephonyManager, slotId);
            if (TelephonyManager.SIM_STATE_READY == simState) {
                isSimExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSimExist;
    }

    /**
     * Unmatched types return "UNKNOW", the exact text checkState tests to fall back on cell
     * location; type 19 also maps to "LTE", and several 3G names here are what checkState groups
     * with TD.
     */
    public static String getMobileNetworkName(int networkType){
        switch (networkType) {
            default:
                return "UNKNOW";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "IDEN";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
                case 19:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD-SCDMA";

        }
    }

    /**
     * Returning null refuses binding, so the service is used only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

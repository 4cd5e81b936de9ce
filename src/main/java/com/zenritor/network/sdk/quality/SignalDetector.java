/*
 * Collects mobile cell signal data into a ProviderSignal and hands it to a TestPosition. The
 * constructor takes a one-time snapshot of all cell info when location permission is held. start()
 * then registers a PhoneStateListener whose signal-strength and cell-info callbacks keep updating
 * the same ProviderSignal until stop() unregisters it. setLocation adds coordinates, and
 * exportSignalResult finalises the current object, puts it in a single-element list on the
 * TestPosition and replaces the field with a clone for further updates.
 */
package com.zenritor.network.sdk.quality;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.zenritor.network.sdk.bean.ProviderSignal;
import com.zenritor.network.sdk.bean.TestPosition;
import com.zenritor.network.sdk.util.EmptyUtils;
import com.zenritor.network.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 移动基站信息检测器
 *
 */
public class SignalDetector {

    /**
     * Shared target of the listener callbacks, the constructor snapshot and the export; reassigned
     * on every export.
     */
    private ProviderSignal providerSignal;
    private final TelephonyManager telephonyManager;

    //获取基站信号强度、CellInfo都会进入该监听器
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Each signal-strength change refreshes the operator name and passes the raw strength
            // plus the current network type to chargeForm.
            if (providerSignal != null) {
                providerSignal.setProviderName(telephonyManager.getSimOperatorName());
                providerSignal.chargeForm(signalStrength, telephonyManager.getNetworkType());
            }
        }

        @Override
        public void onCellInfoChanged(List<CellInfo> cellInfo) {
            // Ignored when the list is empty; otherwise each cell is passed to chargeForm, and its
            // return value is only logged.
            if (providerSignal == null || EmptyUtils.isEmpty(cellInfo)) {
                return;
            }
            LogUtil.d("基站信号数量：" + cellInfo.size());
            providerSignal.setProviderName(telephonyManager.getSimOperatorName());
            /*-
              获取附近的移动信号源的具体信息。
              返回一组可观察到的基站信息，其中新的返回值类型更完整。可能为空(如果没有过滤)，也可能从缓存中检索(如果缓存不满足最近确定的指定延迟)。
              注意:此方法意味着使用FINE_LOCATION来请求特权，位置对象可以完全省略
              （空值），也可以在地理上模糊（CoarseLocation），如果该位置不是请求变量的可接受精度，此方法可能返回空值，也可能可以使用缓存。方法，这取决于实施。
              注意：基站融合：在内部，cell信息缓存与设备位置集成在一起,通过各自相关方法的更频繁的间隔。

              第一个信号比较强的，就是服务基站，其它的都是非服务基站。
              HuaWei的CellInfo分析：最强的移动基站信号属于 CellInfoLte
                    CellInfoWcdma [mCellSignalStrengthWcdma=CellSignalStrengthWcdma-5, mCellIdentityWcdma=cW=460/0/4563/101/95/null/[], cR=Registered, cP=0,
                    CellInfoWcdma [mCellSignalStrengthWcdma=CellSignalStrengthWcdma-11, mCellIdentityWcdma=cW=460/0/4563/102/123/null/[], cR=Registered, cP=0,
                    CellInfoLte [mCellSignalStrengthLte=CellSignalStrengthLte level=1 rsrp=-109 rssnr=9 cqi=255 ta=2147483647, mCellIdentityLte=cLte=460/0/13267/ci=119081209/pci=452/tac=20111/earfcn=2507/bandwidth=2147483647
                    CellInfoWcdma [mCellSignalStrengthWcdma=CellSignalStrengthWcdma-11, mCellIdentityWcdma=cW=460/0/23443/99/106/null/[], cR=Registered, ser=unknown, timeStamp=10141710133434ns] DataConnectionState=0, RoamingType=0
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !EmptyUtils.isEmpty(cellInfo)) {
                for (CellInfo info : cellInfo) {
                    LogUtil.d(providerSignal.chargeForm(info));
                }
            }
        }
    };

    /**
     * telephonyManager must be assigned before checkBaseStationInfo, which reads from it; below
     * API level 18 no snapshot is taken.
     */
    public SignalDetector(Context context) {
        this.providerSignal = new ProviderSignal();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            checkBaseStationInfo(context);
        }
    }

    /**
     * location must be non-null; its coordinates go straight onto the current ProviderSignal.
     */
    public void setLocation(Location location) {
        providerSignal.setLatitude(location.getLatitude());
        providerSignal.setLongitude(location.getLongitude());
    }

    /**
     * Exports the current reading: adjust() runs first, then device model and manufacturer are
     * stamped and phone is set to an empty string before the object is placed on testPosition.
     */
    public void exportSignalResult(TestPosition testPosition) {
        providerSignal.adjust();//辅助
        providerSignal.setModel(Build.MODEL);
        providerSignal.setManufacturer(Build.MANUFACTURER);
        providerSignal.setPhone("");
        List<ProviderSignal> psList = new ArrayList<>();
        psList.add(providerSignal);
        testPosition.setPsList(psList);//基站信号

        // After the swap, later callbacks write into the object clone() returned rather than the
        // exported one; if cloning throws, the exported instance stays in the field and keeps
        // being updated.
        try {
            providerSignal = (ProviderSignal) providerSignal.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        /* -
           LISTEN_SIGNAL_STRENGTHS
           注册信号强度变化通知。
           LISTEN_CELL_INFO
           注册来自Context Layer 网络的特定Cell Information更新通知.
           (获取周围基站信息)
         */
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO);
    }

    /**
     * LISTEN_NONE drops both subscriptions registered by start(); callbacks stop until start() is
     * called again.
     */
    public void stop() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void checkBaseStationInfo(Context context) {
        // Without coarse location permission the snapshot is skipped silently, and only the
        // listener feeds providerSignal.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LogUtil.d("手动获得基站信号 begin");
        List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
        if (!EmptyUtils.isEmpty(cellInfos) && providerSignal != null) {
            for (CellInfo cellInfo : cellInfos) {
                LogUtil.d(providerSignal.chargeForm(cellInfo));
            }
        }
        LogUtil.d("手动获得基站信号 end");
    }
}

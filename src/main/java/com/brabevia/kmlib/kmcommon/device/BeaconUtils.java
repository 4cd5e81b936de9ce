/*
 * Static glue that lets an Activity drive BeaconService and show its results in a TextView. Calls
 * must come in order: onBeaconCreate first, then onBeaconResume/onBeaconPause pairs, then
 * onBeaconDestroy. onBeaconCreate stores the context and builds the receiver that onBeaconResume
 * registers, so calling resume first fails on a null context. Each result broadcast is formatted
 * into one text block and written to the TextView. All state is static, so a later onBeaconCreate
 * replaces the references kept for the previous Activity.
 */
package com.brabevia.kmlib.kmcommon.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import java.util.List;

import org.altbeacon.beacon.Beacon;

public class BeaconUtils {

    private static final String TAG = "MyTAG"; // max 23 bytes

    /**
     * Set by onBeaconCreate and dereferenced by every other method, which is why onBeaconCreate
     * must be called first.
     */
    private static Context mcontext;
    private static Handler mmsgHandler; // 用于向外传递信息
    private static TextView mmsgv;

    public static void onBeaconCreate(Activity mcontext, TextView mmsgv, Handler mmsgHandler){
        BeaconUtils.mcontext = mcontext;
        BeaconUtils.mmsgHandler = mmsgHandler;
        BeaconUtils.mmsgv = mmsgv;
        // 实例化广播接收器
        beaconBroadcastReceiver = new BeaconBroadcastReceiver();
        // 开启服务,服务里面实际上包含了广播(发送)
        mcontext.startService(new Intent(mcontext, BeaconService.class)); //启动服务
    }

    public static void onBeaconDestroy(){
        // Uses the action the service's receiver listens for. The package restriction is needed
        // because that receiver is not exported on API 33 and above.
        Intent intent = new Intent("PleaseStopService");
        intent.setPackage(mcontext.getPackageName());
        mcontext.sendBroadcast(intent);
        if (beaconBroadcastReceiver != null) {
            // Swallowing the error covers a receiver that onBeaconPause already unregistered,
            // since unregistering twice throws IllegalArgumentException.
            try {
                mcontext.unregisterReceiver(beaconBroadcastReceiver);
            }catch (Throwable e){
                // 可能已经注销
            }
        }
    }


    private static BeaconBroadcastReceiver beaconBroadcastReceiver; // 接收服务的广播
    public static void onBeaconResume(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registering without a Handler runs onReceive on the main thread, which is what
            // allows it to update the TextView.
            mcontext.registerReceiver(beaconBroadcastReceiver, getBeaconIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mcontext.registerReceiver(beaconBroadcastReceiver, getBeaconIntentFilter());
        }
    }

    public static void onBeaconPause(){
        // Unregistering a receiver that was never registered throws, so every call here must
        // follow an onBeaconResume.
        if (beaconBroadcastReceiver != null) mcontext.unregisterReceiver(beaconBroadcastReceiver);
    }

    static IntentFilter getBeaconIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BeaconService.BEACON_ACTION);
        return intentFilter;
    }

    static class BeaconBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BeaconService.BEACON_ACTION.equals(action)) {
                //然后通过Intent对象获取List<Beacon>集合中的元素
                List<Beacon> beaconList = intent.getParcelableArrayListExtra("beacon");
                Log.i(TAG, "onReceive: " + beaconList.size());
                // The text starts with the beacon count, for example "onReceive:2". Each beacon's
                // fields are then appended with no separator between one beacon and the next.
                String data = "onReceive:" + beaconList.size();
                for (Beacon beacon : beaconList) {
                    String id1 = String.valueOf(beacon.getId1());
                    String id2 = String.valueOf(beacon.getId2());
                    int id3 = Integer.parseInt(String.valueOf(beacon.getId3()));
                    String temp = "uuid: " + beacon.getServiceUuid() + "\r\ndis: " + beacon.getDistance() + "m\r\nBluetoothName: " + beacon.getBluetoothName()
                            + "\r\nBluetoothAddress: " + beacon.getBluetoothAddress() + "\r\nParserIdentifier(分析器标识符): " + beacon.getParserIdentifier() + "\r\nBeaconTypeCode: " + beacon.getBeaconTypeCode()+ "\r\nRssi: " + beacon.getRssi()
                            + "\r\nRunningAverageRssi:" + beacon.getRunningAverageRssi() + "\r\nTxPower: " + beacon.getTxPower() + "\r\nExtraDataFields:" + beacon.getExtraDataFields()
                            + "\r\nDataFields:" + beacon.getDataFields() + "\r\nBeaconToString:" + beacon.toString();
                    Log.i(TAG, "onReceive: " + temp);
                    data += temp;
                }

                Log.i(TAG, "onReceive: **********************************");

                if (mmsgv != null){
                    // Replaces the whole text of the view with the latest scan, so earlier results
                    // are not kept.
                    mmsgv.setText(data);
                }
            }
        }
    }
}

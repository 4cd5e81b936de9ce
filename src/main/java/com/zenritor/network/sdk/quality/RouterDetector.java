/*
 * Reads the current Wi-Fi connection through WiFiUtil and scores field strength and channel
 * interference with ScoreJudge. The results are stored in the caller's TestPosition and broadcast
 * as a code 1 "WifiService" update. Interference is a count of nearby scan results judged to share
 * or crowd the current channel.
 */
package com.zenritor.network.sdk.quality;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenritor.network.sdk.bean.TestPosition;
import com.zenritor.network.sdk.util.EmptyUtils;
import com.zenritor.network.sdk.util.ScoreJudge;
import com.zenritor.network.sdk.util.WiFiUtil;

import java.util.List;

/**
 * Description: 检测网关数据
 *
 */
public class RouterDetector {

    private final WiFiUtil wiFiUtil;

    public RouterDetector(WiFiUtil wiFiUtil) {
        this.wiFiUtil = wiFiUtil;
    }

    /**
     * 获取实时的网关状态
     */
    public void checkRouterInfo(Context context, TestPosition testPosition) {
        wiFiUtil.startScan(context);//可最新信号强度
        // 获取当前接入AP的Mac地址
        testPosition.setMac(wiFiUtil.getBSSID());
        testPosition.setAccessPoint(wiFiUtil.getSSID());//获取当前WIFI热点地址
        testPosition.setFieldStrength(wiFiUtil.getCurrentLevel(context));//场强
        testPosition.setFsJudge(ScoreJudge.getFieldStrengthJudge(testPosition.getFieldStrength()));//场强判定
        // At or below -75 the reading is treated as unreliable and the user is asked to grant
        // location permission; the value is still stored and scored.
        if (testPosition.getFieldStrength() <= -75) {
            Toast.makeText(context, "无法获取准确的场强信息，请确认开启当前应用的GPS定位权限", Toast.LENGTH_SHORT).show();
        }
        // 获取WiFi连接速度
        testPosition.setBandwidth(String.valueOf(wiFiUtil.getLinkSpeed()));

        // 获取WiFi连接的AP频率
        testPosition.setFrequency(String.valueOf(wiFiUtil.getCurrentFrequency(context)));
        // 获取WiFi连接的AP Channel
        testPosition.setChannel(String.valueOf(wiFiUtil.getCurrentChannel(context)));
        //干扰信号
        testPosition.setAdjacentChannelInterference(countSignalWithSimilarFrequency(wiFiUtil.getCurrentFrequency(context), wiFiUtil.getWifiList()));
        // The score is judged from the count just stored, so the interference setter must run
        // first.
        testPosition.setCiJudge(ScoreJudge.getInterfereJudge(testPosition.getAdjacentChannelInterference()));

        // Same extras as the ping broadcast; ping delay and loss are whatever TestPosition already
        // holds.
        Intent intent = new Intent();
        intent.setAction("WifiService");
        intent.putExtra("code", 1);
        intent.putExtra("fieldStrength", "" + testPosition.getFieldStrength());
        intent.putExtra("pingDelay", "" + testPosition.getPingDelay());
        intent.putExtra("packageLoss", "" + testPosition.getPackageLoss());
        intent.putExtra("adjacentChannelInterference", "" + testPosition.getAdjacentChannelInterference());
        context.sendBroadcast(intent);
    }

    /*-
     2.4G频段下：
     相邻信道间（01,02,03,04或07,08,09,10或02,03,04,05.或08,09,10,11等等）阻塞干扰出现，系统时延和中断上升。
     隔2个-4个信道间（01,04或02,05或06,09或07,10等等）阻塞干扰出现，系统时延和中断继续上升。
     间隔4个以上信道时(所有3个信道的组合系统时延和中断的行为都一样)，出现反向加速器行为，系统时延和中断率低于基准值。
     */
    /**
     * 按照一定邻近信道的规则，计算 相邻信道（邻近信道）干扰 的数量。
     */
    private int countSignalWithSimilarFrequency(int currentFrequency, List<ScanResult> scanResultList) {
        // At most the first eight scan results are examined, skipped ones included, since every
        // branch increments cnt. Networks weaker than -75 dBm and the connected AP, matched by
        // BSSID, are ignored. Any other network on the exact same frequency counts; otherwise a
        // network counts only when both it and the connection are 2.4 GHz and 1 to 4 channels
        // apart.
        boolean b24GHz = WiFiUtil.is24GHz(currentFrequency);//是否是2.4G
        int currChannel = WiFiUtil.getChannelByFrequency(currentFrequency);//当前的频道

        // similarCount counts the access points treated as interfering with the current one.
        int similarCount = 0;
        // Returns 0 when EmptyUtils reports the list empty.
        if (!EmptyUtils.isEmpty(scanResultList)) {
            int cnt = 0;
            for (ScanResult scanResult : scanResultList) {
                if (cnt >= 8) {
                    break;
                }
                if (scanResult.level < -75) {
                    cnt++;
                    continue;
                }
                if (TextUtils.equals(wiFiUtil.getBSSID(), scanResult.BSSID)) {
                    cnt++;
                    continue;
                }
                if (currentFrequency == scanResult.frequency) {
                    //已相同的频段，为相邻信道
                    cnt++;
                    similarCount++;
                    continue;
                }
                //频段不相同，对于2.4G，仍然算是相邻信道
                if (!b24GHz || !WiFiUtil.is24GHz(scanResult.frequency)) {
                    cnt++;
                    continue;
                }
                //2频段相差少于4个信道（含）算相邻信道
                int differenceValue = Math.abs(currChannel - WiFiUtil.getChannelByFrequency(scanResult.frequency));
                // Example: on channel 6, a network on channel 9 differs by 3 and counts; one on
                // channel 11 differs by 5 and does not.
                if (differenceValue > 0 && differenceValue < 5) {
                    similarCount++;
                }
                cnt++;
            }
        }
        return similarCount;
    }
}

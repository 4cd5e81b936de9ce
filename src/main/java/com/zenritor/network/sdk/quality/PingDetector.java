/*
 * Measures packet loss and minimum round-trip delay by pinging a list of hosts in turn, five echo
 * attempts each, and stops at the first host that answers at least once. The last pinged host's
 * statistics are scored through ScoreJudge and written into the shared TestPosition. They are then
 * broadcast with the other stored readings under the "WifiService" action, and the completion flag
 * is set. A comma-separated system property can replace the host list.
 */
package com.zenritor.network.sdk.quality;

import android.content.Context;
import android.content.Intent;

import com.zenritor.network.sdk.bean.TestPosition;
import com.zenritor.network.sdk.util.LogUtil;
import com.zenritor.network.sdk.util.ScoreJudge;
import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;
import com.stealthcopter.networktools.ping.PingTools;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Description: Ping 检测器
 *
 */
public class PingDetector extends Detector {

    private Context mContext;

    /**
     * Default hosts, joined with commas when the system property is absent and tried in this
     * order.
     */
    private static final String[] IP_ADDRESS_LIST = {
            "192.168.1.1",//光猫地址
            "192.168.0.1",//小米路由器
            "www.baidu.com",
            "www.sina.com",
            "www.sohu.com"
    };

    private static final int PING_MAX_CNT = 5;

    public PingDetector(Context mContext, TestPosition testPosition) {
        super(testPosition);
        this.mContext = mContext;
    }

    @Override
    public void run() {
        PingStats pingStats = null;
        // Hosts that fail name resolution are skipped, so pingStats keeps the result of the last
        // host that did resolve.
        for (String ipAddress : System.getProperty("network.sdk.pingHosts", String.join(",", IP_ADDRESS_LIST)).split(",")) {
            InetAddress mInetAddress;
            try {
                mInetAddress = InetAddress.getByName(ipAddress);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                mInetAddress = null;
            }
            if (mInetAddress != null) {
                LogUtil.d("=== ping(" + ipAddress + ")===");
                pingStats = pingAddress(mInetAddress);
                LogUtil.d(pingStats.toString());
                //收到了任意ip的包，后续就停止ping
                if (pingStats.getPacketsLost() < pingStats.getNoPings()) {
                    break;
                }
            }
        }
        // Casting before dividing keeps the fraction: 2 lost out of 5 sent gives 2f / 5 * 100 =
        // 40.0.
        float pkgLoss = (float) pingStats.getPacketsLost() / pingStats.getNoPings() * 100;
        testPosition.setPackageLoss(pkgLoss);//丢包率
        testPosition.setPlJudge(ScoreJudge.getPkgLossJudge(pkgLoss));//判定
        testPosition.setPingDelay(pingStats.getMinTimeTaken());//延迟
        testPosition.setPdJudge(ScoreJudge.getPingDelayJudge(pingStats.getMinTimeTaken()));//判定

        // Code 1 sends all four stored readings as strings, so any value not yet measured goes out
        // as whatever TestPosition currently holds.
        Intent intent = new Intent();
        intent.setAction("WifiService");
        intent.putExtra("code", 1);
        intent.putExtra("fieldStrength", "" + testPosition.getFieldStrength());
        intent.putExtra("pingDelay", "" + testPosition.getPingDelay());
        intent.putExtra("packageLoss", "" + testPosition.getPackageLoss());
        intent.putExtra("adjacentChannelInterference", "" + testPosition.getAdjacentChannelInterference());
        mContext.sendBroadcast(intent);
        setTestCompleted(true);
    }

    /**
     * Sends up to PING_MAX_CNT pings with a 1000 ms timeout; only errored replies count as lost,
     * and delays are summed over successful ones. Min and max start at -1 as a no-sample marker,
     * so if every ping fails the minimum passed to PingStats stays -1.
     */
    private PingStats pingAddress(InetAddress mInetAddress) {
        int pingTimes = 0;
        int packagesLost = 0;            //丢包数量
        float timeTakenInMillis = 0;       //总延时
        float maxTimeTakenInMillis = -1;   //最大延时
        float minTimeTakenInMillis = -1;   //最小延时
        while (pingTimes < PING_MAX_CNT) {
            PingResult ping = PingTools.doPing(mInetAddress, 1000);
            LogUtil.d(ping.toString());
            if (!ping.hasError()) {
                float delay = ping.getTimeTaken();
                if (maxTimeTakenInMillis == -1 || delay > maxTimeTakenInMillis) {
                    maxTimeTakenInMillis = delay;
                }
                if (minTimeTakenInMillis == -1 || delay < minTimeTakenInMillis) {
                    minTimeTakenInMillis = delay;
                }
                timeTakenInMillis += delay;
            } else {
                packagesLost++; //丢包，
            }
            pingTimes++;
            //不可达，后续的测试就不进行了。
            if (!ping.isReachable()) {
                break;
            }
        }
        return new PingStats(mInetAddress, pingTimes, packagesLost, timeTakenInMillis,
                minTimeTakenInMillis, maxTimeTakenInMillis);
    }

}

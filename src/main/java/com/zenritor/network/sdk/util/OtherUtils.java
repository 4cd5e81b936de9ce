/*
 * Maps loosely formatted input to simple answers: hasAd tests a URL against the substring list in
 * the adBlockUrl string-array resource, and getLocateStr turns a Chinese region name found
 * anywhere in a location string into its pinyin key. Both methods are static and keep no state,
 * and each call reads its inputs afresh, so editing the resource array changes what hasAd matches
 * without touching code.
 */
package com.zenritor.network.sdk.util;

import android.content.Context;

import com.zenritor.network.sdk.R;

public class OtherUtils {

    /**
     * 判断广告
     *
     * @param context
     * @param url
     * @return
     */
    public static boolean hasAd(Context context, String url) {     //判断所有的广告链接
        // url must be non-null, since url.contains is called on it directly for every entry.
        String[] adBlockUrls = context.getResources().getStringArray(R.array.adBlockUrl);
        for (String adBlockUrl : adBlockUrls) {
            // A plain substring test: an entry matches wherever it appears in url, in the query
            // string as much as in the host, and the first hit returns true.
            if (url.contains(adBlockUrl)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断位置
     *
     * @param location
     * @return
     */
    public static String getLocateStr(String location) {
        // Input that EmptyUtils.isEmpty rejects gives null, the same result as a location naming
        // no listed region.
        if (EmptyUtils.isEmpty(location)) {
            return null;
        }

        // Checks run in this fixed order and the first region contained in location wins, so a
        // string naming two regions, such as "广东广西", returns "guangdong"; keep that in mind before
        // reordering branches.
        if (location.contains("安徽")) {
            return "anhui";
        } else if (location.contains("澳门")) {
            return "aomen";
        } else if (location.contains("北京")) {
            return "beijing";
        } else if (location.contains("重庆")) {
            return "chongqing";
        } else if (location.contains("福建")) {
            return "fujian";
        } else if (location.contains("甘肃")) {
            return "gansu";
        } else if (location.contains("广东")) {
            return "guangdong";
        } else if (location.contains("广西")) {
            return "guangxi";
        } else if (location.contains("贵州")) {
            return "guizhou";
        } else if (location.contains("海南")) {
            return "hainan";
        } else if (location.contains("河北")) {
            return "hebei";
        } else if (location.contains("黑龙江")) {
            return "heilongjiang";
        } else if (location.contains("河南")) {
            return "henan";
        } else if (location.contains("湖北")) {
            return "hubei";
        } else if (location.contains("湖南")) {
            return "hunan";
        } else if (location.contains("江苏")) {
            return "jiangsu";
        } else if (location.contains("江西")) {
            return "jiangxi";
        } else if (location.contains("吉林")) {
            return "jilin";
        } else if (location.contains("辽宁")) {
            return "liaoning";
        } else if (location.contains("内蒙古")) {
            return "neimenggu";
        } else if (location.contains("宁夏")) {
            return "ningxia";
        } else if (location.contains("青海")) {
            return "qinghai";
        } else if (location.contains("陕西")) {
            return "shaanxi";
        } else if (location.contains("山东")) {
            return "shandong";
        } else if (location.contains("上海")) {
            return "shanghai";
        } else if (location.contains("山西")) {
            return "shanxi";
        } else if (location.contains("四川")) {
            return "sichuan";
        } else if (location.contains("台湾")) {
            return "taiwan";
        } else if (location.contains("香港")) {
            return "xianggang";
        } else if (location.contains("新疆")) {
            return "xinjiang";
        } else if (location.contains("西藏")) {
            return "xizang";
        } else if (location.contains("云南")) {
            return "yunnan";
        } else if (location.contains("浙江")) {
            return "zhejiang";
        }

        // No listed region was found, e.g. an English place name, so callers must handle null here
        // as well.
        return null;
    }

}

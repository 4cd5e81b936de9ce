/*
 * Turns per-position network test samples into averages, 0-100 scores and short Chinese verdicts.
 * The average methods sum one TestPosition field over the list and divide by its size, returning 0
 * for an empty list; the score and judge methods then map one averaged value through fixed
 * threshold tables, while the bandwidth pair works on the list and a history bandwidth string
 * directly. getAccuracyFloat rounds most results to two decimals. Nothing is stored between calls.
 */
package com.zenritor.network.sdk.util;

import android.text.TextUtils;

import com.zenritor.network.sdk.bean.TestPosition;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ScoreJudge {


    /**
     * 按照平均得数来计算结果
     *
     * @param positionList
     * @return 信号强度
     */
    public static float getFieldStrengthAvg(List<TestPosition> positionList) {
        if (EmptyUtils.isEmpty(positionList)) {
            return 0;
        }
        // Unlike the other averages this one is not passed through getAccuracyFloat and keeps full
        // float precision; an empty list gives 0, which getFieldStrengthScore scores 0 and
        // getFieldStrengthJudge shows as "-".
        float fieldStrength = 0f;
        for (TestPosition position : positionList) {
            fieldStrength += position.getFieldStrength();
        }
        return fieldStrength / positionList.size();

    }

    /**
     * 按照平均得数来计算结果
     *
     * @param positionList
     * @return 丢包率
     */
    public static float getPkgLossAvg(List<TestPosition> positionList) {
        if (EmptyUtils.isEmpty(positionList)) {
            return 0;
        }
        float pkgLoss = 0f;
        for (TestPosition position : positionList) {
            pkgLoss += position.getPackageLoss();
        }
        // e.g. losses 1, 2 and 2 average 1.6666666 and round to 1.67.
        return getAccuracyFloat(pkgLoss / positionList.size());
    }


    /**
     * 按照平均得数来计算结果
     *
     * @param positionList
     * @return 时延
     */
    public static float getPingDelayAvg(List<TestPosition> positionList) {
        if (EmptyUtils.isEmpty(positionList)) {
            return 0;
        }
        float latency = 0f;
        for (TestPosition position : positionList) {
            latency += position.getPingDelay();
        }
        return getAccuracyFloat(latency / positionList.size());
    }

    /**
     * 按照平均得数来计算结果
     *
     * @param positionList
     * @return 干扰
     */
    public static float getInterfereAvg(List<TestPosition> positionList) {
        if (EmptyUtils.isEmpty(positionList)) {
            return 0;
        }
        float strength = 0f;
        for (TestPosition position : positionList) {
            strength += position.getAdjacentChannelInterference();
        }
        return getAccuracyFloat(strength / positionList.size());
    }

    //-------------------------------------------评分----------------------------------------------------------

    /**
     * 通过信号强度计算得分
     *
     * @param fieldStrength
     * @return 得分，限制在0-100之间
     * <p>
     * =0 返回0
     * >-45,<=-20 返回满分
     * >-64,<=-45 每1dbm减1分
     * >-69,<=-64 从80起每1dbm减4分
     * >-74,<=-70 从60起每1dbm减4分
     * 其余 从30起每1dbm减5分
     */
    public static float getFieldStrengthScore(float fieldStrength) {
        float fieldStrengthScore;
        // Exactly 0 is treated as no reading and scores 0, not full marks.
        if (fieldStrength == 0) {
            //返回0分
            fieldStrengthScore = 0f;
        } else if (fieldStrength > -45 && fieldStrength <= -20) {
            //返回满分
            fieldStrengthScore = 100;
        } else if (fieldStrength > -64 && fieldStrength <= -45) {
            //取绝对值 大的得分就少
            fieldStrengthScore = 100 - (Math.abs(fieldStrength) - 45);
        } else if (fieldStrength > -69 && fieldStrength <= -64) {
            // -66 gives 80 - 2*4 = 72; in the branch above, -50 gives 100 - 5 = 95.
            fieldStrengthScore = 80 - (Math.abs(fieldStrength) - 64) * 4;
        } else if (fieldStrength > -74 && fieldStrength <= -70) {
            // -72 gives 60 - 2*4 = 52.
            fieldStrengthScore = 60 - (Math.abs(fieldStrength) - 70) * 4;
        } else {
            // Everything the ranges above miss lands here, including -74 and values in (-70, -69]:
            // -80 gives 30 - 5*5 = 5, -74 gives 30 + 5 = 35, and a reading above -20 such as -10
            // gives 355 before the clamp.
            fieldStrengthScore = 30 - (Math.abs(fieldStrength) - 75) * 5;
        }
        // The clamp holds every branch to 0-100, e.g. -90 gives 30 - 15*5 = -45 and becomes 0.
        fieldStrengthScore = Math.max(0, fieldStrengthScore);
        fieldStrengthScore = Math.min(fieldStrengthScore, 100);
        return fieldStrengthScore;
    }


    /**
     * 覆盖率评分
     * >=0.8 100分
     * 0.5-0.8 70-100分，每1%加1分
     * <0.5 从68.5起每1%减1.5分，最低为0
     *
     * @param coverage 覆盖率
     * @return 覆盖率评价得分
     */
    public static float getCoverageScore(float coverage) {
        float coverageScore;
        // coverage is a fraction, not a percent: 0.6 gives 70 + 10 = 80.
        if (coverage >= 0.8f) {
            // 最高得分100
            coverageScore = 100f;
        } else if (coverage >= 0.5f) {
            // 1%比例按照1个点的比例加步长
            coverageScore = 70f + 100 * (coverage - 0.5f);
        } else {
            // e.g. 0.3 gives 68.5 - 0.2*150 = 38.5; anything below about 0.043 goes negative and
            // is clamped to 0. Only this branch is rounded.
            coverageScore = 68.5f - (0.5f - coverage) * 100 * 1.5f;
            coverageScore = Math.max(0, coverageScore);
            coverageScore = getAccuracyFloat(coverageScore);
        }
        return coverageScore;
    }

    /**
     * 丢包率
     * 每1%丢包减1分，得分在0-100之间
     *
     * @param pkgLoss 丢包率
     * @return 得分
     */
    public static float getPkgLossScore(float pkgLoss) {
        float pkgLossScore;
        // Each unit of pkgLoss costs one point, so 12 scores 88 and a loss above 100 clamps to 0.
        pkgLossScore = 100 - pkgLoss;
        //保证位数为0-100之间
        pkgLossScore = Math.max(0, pkgLossScore);
        pkgLossScore = Math.min(pkgLossScore, 100);
        return pkgLossScore;
    }

    /**
     * 时延
     * <100 优秀
     * 100-200 良好
     * 200-300 一般
     * 300-500 较差
     * >=500 极差
     *
     * @param pingDelay 时延
     * @return 得分
     */
    public static float getPingDelayScore(float pingDelay) {
        float pingDelayScore;
        // A step function, not linear: 100 and 199 both score 80, and 500 or more scores 0.
        if (pingDelay < 100) {
            pingDelayScore = 100f;
        } else if (pingDelay < 200) {
            pingDelayScore = 80f;
        } else if (pingDelay < 300) {
            pingDelayScore = 60f;
        } else if (pingDelay < 500) {
            pingDelayScore = 40f;
        } else {
            pingDelayScore = 0f;
        }
        return pingDelayScore;
    }

    /**
     * 相邻信道干扰评分
     * =0  100分 每大1dbm，减4分，最低为0
     *
     * @param interfere 相邻信道干扰
     * @return 得分
     */
    public static float getInterfereScore(float interfere) {
        // Zero returns early; otherwise each unit costs 4 points, so 3 gives 88 and 25 or more
        // gives 0.
        if (interfere == 0) {
            return 100f;
        }
        float interfereScore = 100f - 4 * interfere;
        return Math.max(interfereScore, 0f);
    }


    /**
     * 带宽平均得数
     *
     * @param bandWidth 历史最大的带宽
     * @return 带宽
     */
    public static float getBandWidthAvg(List<TestPosition> positionList, String bandWidth) {
        float maxBandWidth;
        try {
            // The history value may carry an M/m unit and spaces, which are stripped before
            // parsing: "50 M" becomes 50. Empty or unparsable history falls back to 100.
            if (!TextUtils.isEmpty(bandWidth)) {
                maxBandWidth = Float.parseFloat(bandWidth
                        .replace("M", "")
                        .replace("m", "")
                        .replace(" ", ""));
            } else {
                maxBandWidth = 100f;
            }
        } catch (NumberFormatException e) {
            //默认给满分
            maxBandWidth = 100f;
        }
        if (EmptyUtils.isEmpty(positionList)) {
            // With no samples, the history value itself, held to 0-100, is the result.
            return Math.max(0f, Math.min(maxBandWidth, 100f));
        }
        float bandwidth = 0f;
        for (TestPosition position : positionList) {
            // A sample with empty bandwidth counts as the history value, while a non-empty one
            // that fails to parse counts as 0; e.g. history "50" with samples "40M", "" and "abc"
            // averages (40 + 50 + 0) / 3 = 30.
            if (!TextUtils.isEmpty(position.getBandwidth())) {
                float bw = 0f;
                try {
                    bw = Float.parseFloat(position.getBandwidth()
                            .replace("M", "")
                            .replace("m", "")
                            .replace(" ", ""));
                } catch (NumberFormatException e) {
                }
                bandwidth += bw;
            } else {
                bandwidth += maxBandWidth;
            }
        }
        // Only the lower bound is applied here, so samples above 100 can yield an average above
        // 100.
        float avg = bandwidth / positionList.size();
        avg = Math.max(0f, avg);
        return getAccuracyFloat(avg);
    }


    /**
     * 带宽评分
     *
     * @param positionList 测试数据
     * @param bandWidth    历史带宽
     * @return 带宽
     */
    public static int getBandWidthScore(List<TestPosition> positionList, String bandWidth) {
        int score = 100;
        // Missing history or samples count as a full score.
        if (TextUtils.isEmpty(bandWidth) || EmptyUtils.isEmpty(positionList)) {
            //默认给100
            return score;
        }

        float stand = 0f;
        try {
            // Unlike getBandWidthAvg, the history is parsed without stripping units, so "100M"
            // takes the catch path and scores 100; otherwise it picks the per-sample threshold of
            // 80, 40 or 16.
            float bw = Float.parseFloat(bandWidth);
            if (bw >= 100) {
                stand = 80;
            } else if (bw >= 50) {
                stand = 40;
            } else {
                stand = 16;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return score;
        }
        int dockScore = 20;
        // The per-sample penalty shrinks as the sample count grows: 20 for up to 5 samples, 10 for
        // 6-10 and 5 above 10.
        if (positionList.size() > 10) {
            dockScore = 5;
        } else if (positionList.size() > 5) {
            dockScore = 10;
        }

        //第一步先check是否存小于标准分的情况
        for (TestPosition position : positionList) {
            if (TextUtils.isEmpty(position.getBandwidth())) {
                //如果为""不往下计算
                continue;
            }
            try {
                float bd = Float.valueOf(position.getBandwidth());
                // e.g. history 100 with 6 samples, 2 of them below 80, gives 100 - 2*10 = 80;
                // empty or unparsable samples cost nothing.
                if (bd < stand) {
                    score -= dockScore;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The floor matters with few samples: 5 failing samples cost 5*20 = 100 and score 0.
        score = Math.max(0, score);
        score = Math.min(score, 100);
        return score;
    }


    /**
     * @param value 保留小数点流
     * @return
     */
    public static float getAccuracyFloat(float value) {
        // Values whose text is at most 3 characters, such as "1.5" or "0.0", come back unchanged.
        if (String.valueOf(value).length() > 3) {
            //保存小数点后2位
            DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            value = Float.parseFloat(decimalFormat.format(value));
        }
        return value;
    }

//-------------------------------------评价-----------------------------------------------------

    /**
     * 覆盖率评价
     *
     * @param coverage 覆盖率
     * @return 非常好/好/一般；
     */
    public static String getCoverageJudge(float coverage) {
        String coverageStr;
        // Uses the same 0.8 and 0.5 cut points as getCoverageScore, so verdict and score change
        // together.
        if (coverage >= 0.8f) {
            coverageStr = "非常好";
        } else if (coverage >= 0.5f) {
            //>=50 <80
            coverageStr = "好";
        } else {
            coverageStr = "一般";
        }

        return coverageStr;
    }


    /**
     * 信号强度评判
     *
     * @param fieldStrength 信号强度
     * @return 评判非常好，好，一般，差，特别差，为0时返回 -
     */
    public static String getFieldStrengthJudge(float fieldStrength) {
        String strengthStr;
        // Zero again means no reading. The cut points follow getFieldStrengthScore, except that
        // the whole of (-70, -64] counts as 一般 here and -74 falls through to 特别差.
        if (fieldStrength == 0) {
            strengthStr = "-";
        } else if (fieldStrength > -45 && fieldStrength <= -20) {
            strengthStr = "非常好";
        } else if (fieldStrength > -64 && fieldStrength <= -45) {
            strengthStr = "好";
        } else if (fieldStrength > -70 && fieldStrength <= -64) {
            strengthStr = "一般";
        } else if (fieldStrength > -74 && fieldStrength <= -70) {
            strengthStr = "差";
        } else {
            strengthStr = "特别差";
        }
        return strengthStr;
    }

    /**
     * =0 非常好 0-2 好 2-5 一般 >5 差
     *
     * @param interfere 相邻信道干扰
     * @return 相邻信道干扰评判
     */
    public static String getInterfereJudge(float interfere) {
        String interfereStr;
        if (interfere == 0) {
            interfereStr = "非常好";
        } else if (interfere <= 2) {
            interfereStr = "好";
        } else if (interfere <= 5) {
            interfereStr = "一般";
        } else {
            interfereStr = "差";
        }
        return interfereStr;
    }


    /**
     * 丢包率合格判断
     *
     * @param pkgLoss 丢包率
     * @return
     */
    public static String getPkgLossJudge(float pkgLoss) {
        String pkgLossStr;
        // Exactly 10 still passes.
        if (pkgLoss <= 10) {
            pkgLossStr = "合格";
        } else {
            pkgLossStr = "不合格";
        }
        return pkgLossStr;
    }


    /**
     * 判断ping(时延)
     *
     * @param pingDelay 时延
     * @return 非常好，好，一般，差，非常差
     */
    public static String getPingDelayJudge(float pingDelay) {
        String pingStr;
        // Same cut points as getPingDelayScore, so the scores 100/80/60/40/0 pair with
        // 非常好/好/一般/差/非常差.
        if (pingDelay < 100) {
            pingStr = "非常好";
        } else if (pingDelay < 200) {
            pingStr = "好";
        } else if (pingDelay < 300) {
            pingStr = "一般";
        } else if (pingDelay < 500) {
            pingStr = "差";
        } else {
            pingStr = "非常差";
        }
        return pingStr;
    }

}

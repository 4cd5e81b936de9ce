/*
 * Plain JUnit tests, with no Robolectric runner, of ScoreJudge's scoring bands and of
 * WifiChannelEntity's channel score. Most checks are table-driven, with parallel arrays of
 * readings and the expected score and judgement at the same index, compared with a small float
 * tolerance. The bandwidth test builds TestPositions with bandwidth strings, some of which do not
 * parse. One test switches the default locale to a comma-decimal one and restores it afterwards.
 */
package com.zenritor.network.sdk;

import static org.junit.Assert.assertEquals;

import com.zenritor.network.sdk.bean.TestPosition;
import com.zenritor.network.sdk.bean.WifiChannelEntity;
import com.zenritor.network.sdk.bean.WifiEntity;
import com.zenritor.network.sdk.util.ScoreJudge;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ScoreJudgeTest {

    @Test
    public void fieldStrengthScoreAndJudgeFollowTheirBands() {
        // 0 stands for no reading and yields score 0 with "-"; -10, stronger than -30, still
        // scores 100 but gets the same label as -80 and -90.
        float[] strengths = {0, -30, -50, -66, -72, -80, -90, -10};
        // Bands by index: -30 gives 100, -50 gives 95, -66 gives 72, -72 gives 52, -80 gives 5,
        // and -90 gives 0.
        float[] scores = {0, 100, 95, 72, 52, 5, 0, 100};
        String[] judges = {"-", "非常好", "好", "一般", "差", "特别差", "特别差", "特别差"};
        for (int i = 0; i < strengths.length; i++) {
            assertEquals("score " + strengths[i], scores[i], ScoreJudge.getFieldStrengthScore(strengths[i]), 0.001f);
            assertEquals("judge " + strengths[i], judges[i], ScoreJudge.getFieldStrengthJudge(strengths[i]));
        }
    }

    @Test
    public void pingLossInterferenceAndCoverageBands() {
        // 99 ms still scores 100 while 100 ms already drops to 80, so each band starts at its
        // lower edge; 250, 400 and 500 give 60, 40 and 0.
        float[] delays = {99, 100, 250, 400, 500};
        float[] delayScores = {100, 80, 60, 40, 0};
        String[] delayJudges = {"非常好", "好", "一般", "差", "非常差"};
        for (int i = 0; i < delays.length; i++) {
            assertEquals(delayScores[i], ScoreJudge.getPingDelayScore(delays[i]), 0f);
            assertEquals(delayJudges[i], ScoreJudge.getPingDelayJudge(delays[i]));
        }
        // 10% loss passes and 10.5% fails, so the cut lies between them.
        assertEquals("合格", ScoreJudge.getPkgLossJudge(10));
        assertEquals("不合格", ScoreJudge.getPkgLossJudge(10.5f));
        // 3.5% loss scores 96.5, that is 100 minus the loss, while 150% is held at 0.
        assertEquals(96.5f, ScoreJudge.getPkgLossScore(3.5f), 0.001f);
        assertEquals(0f, ScoreJudge.getPkgLossScore(150), 0f);
        assertEquals("非常好", ScoreJudge.getInterfereJudge(0));
        assertEquals("好", ScoreJudge.getInterfereJudge(2));
        assertEquals("一般", ScoreJudge.getInterfereJudge(5));
        assertEquals("差", ScoreJudge.getInterfereJudge(6));
        assertEquals(100f, ScoreJudge.getInterfereScore(0), 0f);
        assertEquals(0f, ScoreJudge.getInterfereScore(30), 0f);
        // Coverage ratios 0.9, 0.65 and 0.3 score 100, 85 and 38.5.
        assertEquals(100f, ScoreJudge.getCoverageScore(0.9f), 0f);
        assertEquals(85f, ScoreJudge.getCoverageScore(0.65f), 0.001f);
        assertEquals(38.5f, ScoreJudge.getCoverageScore(0.3f), 0.001f);
        assertEquals("一般", ScoreJudge.getCoverageJudge(0.3f));
    }

    @Test
    public void bandwidthAveragesAndPenalties() {
        List<TestPosition> positions = new ArrayList<>();
        // Eight positions: the empty string and "40M" do not parse, and three are exactly 100.
        for (String bw : new String[]{"", "40M", "90", "30", "10", "100", "100", "100"}) {
            TestPosition p = new TestPosition();
            p.setBandwidth(bw);
            positions.add(p);
        }
        // "30" and "10" fall below 80 and cost 10 each with 8 positions; "40M" does not parse
        assertEquals(80, ScoreJudge.getBandWidthScore(positions, "100"));
        // The same positions score 100 against "100M" instead of 80 against "100".
        assertEquals(100, ScoreJudge.getBandWidthScore(positions, "100M"));
        // The first two positions, both unparseable, average 70 against "100M", while an empty
        // list gives 100.
        assertEquals(70f, ScoreJudge.getBandWidthAvg(positions.subList(0, 2), "100M"), 0.001f);
        assertEquals(100f, ScoreJudge.getBandWidthAvg(Collections.emptyList(), "300"), 0f);
    }

    @Test
    public void averagesRoundUnderACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma, so the two-place rounding must still come
        // out as the float 1.23.
        Locale.setDefault(Locale.GERMANY);
        try {
            TestPosition p = new TestPosition();
            p.setPingDelay(1.234f);
            assertEquals(1.23f, ScoreJudge.getPingDelayAvg(Collections.singletonList(p)), 0f);
        } finally {
            // Restored in finally so later tests keep the JVM's default locale even if the
            // assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void channelScoreCountsOnlySignalsAboveMinus75() {
        WifiEntity strong = new WifiEntity("a", "m", "1", -40);
        WifiEntity weak = new WifiEntity("b", "n", "1", -80);
        // Every list mixes -40 networks with one at -80 on the same channel; the weak ones fall
        // below -75 and are not counted, giving 91.
        assertEquals(91, WifiChannelEntity.onComputedScore(Arrays.asList(strong, strong, weak),
                Arrays.asList(strong), Arrays.asList(strong, strong, weak)));
        // one 2.4G network: a weaker average signal scores lower, and no score passes 100
        float[] strengths = {-40, -60, -67, -72};
        // With one 2.4G network, -40, -60, -67 and -72 score 96, 90, 85 and 77.
        int[] scores = {96, 90, 85, 77};
        for (int i = 0; i < strengths.length; i++) {
            assertEquals("score " + strengths[i], scores[i], WifiChannelEntity.onComputedScore(
                    Arrays.asList(new WifiEntity("a", "m", "1", strengths[i])), Collections.emptyList(), Collections.emptyList()));
        }
    }
}

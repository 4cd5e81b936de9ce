package com.cmcc.doer.app.sdk;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The liveness actions the face screen asks for.
 */
public class Config {

    private static final Config INSTANCE = new Config();

    private boolean livenessRandom;
    private int livenessRandomCount;

    public static Config getInstance() {
        return INSTANCE;
    }

    /**
     * @param random true: count actions picked at random; false: every action in order
     */
    public void setLivenessRandom(boolean random, int count) {
        livenessRandom = random;
        livenessRandomCount = count;
    }

    public List<LivenessTypeEnum> getLivenessList() {
        List<LivenessTypeEnum> list = new ArrayList<>(Arrays.asList(LivenessTypeEnum.values()));
        if (!livenessRandom) {
            return list;
        }
        Collections.shuffle(list);
        return new ArrayList<>(list.subList(0, Math.min(livenessRandomCount, list.size())));
    }

    public boolean isLivenessRandom() {
        return livenessRandom;
    }
}

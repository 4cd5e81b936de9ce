package cn.com.ixvodor.extapi.model;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * An area of a label, placed in millimetres from the label's top left corner.
 */
public class Block {

    public float x;
    public float y;
    public WwCommon.Oritention oritention = WwCommon.Oritention.Oritention0;
}

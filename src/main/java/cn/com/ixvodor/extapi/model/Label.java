package cn.com.ixvodor.extapi.model;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * A label to print: its size in millimetres, its orientation, its blocks and the label type the
 * printer must hold.
 */
public class Label {

    public float labelWidth;
    public float labelHeight;
    public WwCommon.Oritention oritention = WwCommon.Oritention.Oritention0;
    public Block[] blocks = new Block[0];
    public String detectionTypeKey;
}

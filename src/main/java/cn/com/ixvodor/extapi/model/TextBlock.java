package cn.com.ixvodor.extapi.model;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * Text in a block at most maxW by maxH millimetres; needResize shrinks the font to fit.
 */
public class TextBlock extends Block {

    public String content;
    public float fontSize;
    public float maxW;
    public float maxH;
    public boolean needResize;
    public float lineOffset;
    public WwCommon.HorizontalAlignment horizontalAlignment = WwCommon.HorizontalAlignment.Left;
    public WwCommon.VerticalAlignment verticalAlignment = WwCommon.VerticalAlignment.Top;
}

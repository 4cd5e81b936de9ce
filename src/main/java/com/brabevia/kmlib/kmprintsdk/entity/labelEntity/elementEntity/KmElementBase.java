/*
 * Abstract base for label elements. It keeps the saved layout in millimetre fields marked with
 * LabelAnnotation, which FieldValue reads from and writes to XML child nodes. It also keeps a
 * pixel rectangle on screen, derived from those fields as MM2Px times scale. fromXml fills the
 * fields, then calls setRect to build the rectangle, eval_preview to fill data and buildBitmap so
 * a subclass can render. toXml goes the other way and recomputes the millimetres from the
 * rectangle before saving. eval_do turns content into output text according to dataType, and draw
 * outlines a selected element using drag handles from the shared static bitmaps.
 */
package com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.brabevia.kmlib.kmcommon.common.Cloc;
import com.brabevia.kmlib.kmcommon.common.Clog;
import com.brabevia.kmlib.kmcommon.common.KMString;
import com.brabevia.kmlib.kmcommon.utils.Utils;
import com.brabevia.kmlib.kmprintsdk.annotation.FieldValue;
import com.brabevia.kmlib.kmprintsdk.annotation.LabelAnnotation;
import com.brabevia.kmlib.kmprintsdk.entity.DataRow;
import com.brabevia.kmlib.kmprintsdk.entity.GDatasrc;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class KmElementBase {

    private static final long serialVersionUID = 8057296295458660158L;
    /**
     * Values of dataType that choose how eval_do produces the text; 0 returns content unchanged.
     */
    public static final int CONSTANT_TYPE = 0;
    public static final int DATASOURCE_TYPE = 1;
    public static final int SERIAL_TYPE = 2;
    public static final int DATETIME_TYPE = 3;
    public static final int USERINFO_TYPE = 4;
    public static final int DEVICEINFO_TYPE = 5;
    public static final int KEYCODE_TYPE = 6;

    public static final int EXPRESSION_TYPE = 99;

    // ----辅助操作变量---
    public int m_realleft;
    public int m_realtop;
    public int m_realwidth;
    public int m_realheight;
    public Bitmap originBmp; //原始图片，在旋转前
    public Bitmap rotatedBmp; //在旋转后

    //====================================================================================================================
    // 经过标注的默认不变的元素
    @LabelAnnotation(name = "type", def = "0", type = "Integer")
    public int etype;
    @LabelAnnotation(name = "id", def = "", type = "String")
    public String id = "";
    @LabelAnnotation(name = "Title", def = "", type = "String")
    public String Title = "";//标签元素的描述
    @LabelAnnotation(name = "Index", def = "-1", type = "Integer")
    public int Index = -1;
    public String groupID = "";
    @LabelAnnotation(name = "keyServer", def = "", type = "String")
    public String keyServer;
    @LabelAnnotation(name = "backgroundTransparency", def = "0", type = "Integer")
    public int backgroundTransparency;

    /**
     * This field is not annotated. toXml writes its ordinal as the element's type attribute, so
     * the position of each ELEMENTTYPE constant is what gets saved.
     */
    public ELEMENTTYPE type = ELEMENTTYPE.UNDEF;
    // 使用表达式时的内容
    @LabelAnnotation(name = "content", name2 = "_content", type = "UTF8String")
    public String content = "";//内容，使用 "表达式" 保存

    /**
     * For the data source type this is a template in which each {{column}} is replaced by that
     * column's value. When it is empty, eval_do concatenates the column values instead.
     */
    @LabelAnnotation(name = "formatContent", name2 = "FormatContent", type = "UTF8String")
    public String formatContent = "";


    //---------序号设置--------------
    @LabelAnnotation(name = "serialName")
    public String serialName;
    @LabelAnnotation(name = "serialFormat")
    public String serialFormat;
    @LabelAnnotation(name = "serialPos", type = "Integer", def = "0")
    public int serialPos = 0;


    //===========================================================
    //==显示属性开始====
    @LabelAnnotation(name = "datetimeAttr", type = "Integer", def = "0")
    public int datetimeAttr = 0;
    @LabelAnnotation(name = "userinfoAttr", type = "Integer", def = "0")
    public int userinfoAttr = 0;
    @LabelAnnotation(name = "deviceinfoAttr", type = "Integer", def = "0")
    public int deviceinfoAttr = 0;
    @LabelAnnotation(name = "keyAttr", type = "Integer", def = "0")
    public int keyAttr = 0;

    //----基本元素的属性----
    @LabelAnnotation(name = "ElementLeft", name2 = "RectLabelLeft", type = "Float", def = "0")
    public float ElementLeft = 0.0f;
    @LabelAnnotation(name = "ElementTop", name2 = "RectLabelTop", type = "Float", def = "0")
    public float ElementTop = 0.0f;
    @LabelAnnotation(name = "ElementWidth", name2 = "tempWidth", type = "Float", def = "0")
    public float ElementWidth = 0.0f;//宽度（mm）
    @LabelAnnotation(name = "ElementHeight", name2 = "tempHeight", type = "Float", def = "0")
    public float ElementHeight = 0.0f;//高度（mm）
    /**
     * Holds either degrees or small codes: isVertical treats 0, 2 and 180 as horizontal, and
     * rotate90 advances 1 like 90 and 2 like 180.
     */
    @LabelAnnotation(name = "Rotation", name2 = "rate", type = "Integer", def = "0")
    public int Rotation = 0;//旋转
    @LabelAnnotation(name = "isPrint", type = "Integer", def = "1")
    public int isPrint = 1;//是否打印 1:打印 0:不打印
    @LabelAnnotation(name = "isLock", type = "Integer", def = "0")
    public int isLock = 0;//锁定 1:锁定 0:不锁定
    @LabelAnnotation(name = "FollowUp", type = "Boolean", def = "false")
    public boolean FollowUp = false;//行容量达到之后是否向上跟随.
    @LabelAnnotation(name = "FollowLeft", type = "Boolean", def = "false")
    public boolean FollowLeft = false;//右边元素是否向左移动,宽度不够向左移动
    @LabelAnnotation(name = "FollowId", type = "String", def = "")
    public String FollowId = "";
    @LabelAnnotation(name = "dataType", type = "Integer", def = "0")
    public int dataType = 0;

    // ---- 表达式属性
    @LabelAnnotation(name = "dataSourceColName", type = "ListString", def = "")
    public List<String> dataSourceColName;
    @LabelAnnotation(name = "dataSourceColIndex", type = "ListInt", def = "")
    public List<Integer> dataSourceColIndex;

    //--私用属性
    public float RectLeft = 0.0f;
    public float RectRight = 0.0f;
    public float RectTop = 0.0f;
    public float RectBottom = 0.0f;
    /**
     * Zoom factor between millimetre-derived pixels and the screen. setRect and sizeToShow
     * multiply by it; toXml and sizeToReal divide by it.
     */
    public float scale = 1.0f;


    // 以下为非持久化
    public boolean isselected = false;

    public boolean ismoving = false;

    public boolean iszoom = false;
    public boolean isclicked = false;

    /**
     * Preview text that fromXml computes through eval_preview.
     */
    public String data = "";//预览数据
    public long clicktime;

    public KmElementBase() {
    }

    /**
     * The rectangle comes from left, top, width and height in screen pixels. The empty data source
     * lists let eval_do iterate without null checks. Title gets a default name per type; UNDEF,
     * COMPOSITE and FREEDRAW keep the empty string.
     */
    public KmElementBase(ELEMENTTYPE type, String c, float l, float t, float w, float h, float scale) {
        this.type = type;
        this.dataType = 0;
        this.content = c;
        this.formatContent = "";
        this.dataSourceColName = new ArrayList<>();
        this.dataSourceColIndex = new ArrayList<>();
        this.RectLeft = l;
        this.RectTop = t;
        this.RectRight = l + w;
        this.RectBottom = t + h;
        this.scale = scale;

        // 创建一个默认的名称
        switch (type) {
            case TEXT:
                this.Title = "文本";
                break;
            case LINE:
                this.Title = "线条";
                break;
            case BARCODE1D:
                this.Title = "一维码";
                break;
            case BARCODE2D:
                this.Title = "二维码";
                break;
            case IMAGE:
                this.Title = "图片";
                break;
            case LOGO:
                this.Title = "图标";
                break;
            case TABLE:
                this.Title = "表格";
                break;
            case SHAPE:
                this.Title = "形状";
                break;
        }

    }

    public float RWidth() { //在屏幕的像素宽度
        return this.RectRight - this.RectLeft;
    }

    public float RHeight() {
        return this.RectBottom - this.RectTop;
    }

    /**
     * Each child node name is treated as a field name by FieldValue.setValue. A failing node is
     * logged and skipped, so one bad value does not stop the remaining fields.
     */
    public void fromXml(Node etl) {
        NodeList enl = etl.getChildNodes();

        for (int q = 0; q < enl.getLength(); q++) { //读取元素的属性
            Node it = enl.item(q);
            String name = it.getNodeName();
            String value = it.getTextContent();
            try {
                FieldValue.setValue(this, name, value);
            } catch (Exception exp) {
                Clog.d("FROMXML", exp.getMessage());
            }
        }

        // An element with empty or null content gets a default digit string.
        if (TextUtils.isEmpty(content))
            content = "1234567890";

        // No page offset is added, so the rectangle is relative to the label origin.
        setRect(0, 0);

        // With no data row, data source elements read row 0 of GDatasrc.
        data = eval_preview(null);
        buildBitmap();
    }

    /**
     * The millimetre fields are refreshed from the current rectangle first, so moves and resizes
     * made on screen are what gets saved. For example, a rectangle 100 px wide at scale 2 saves
     * Px2MM(100)/2 as ElementWidth.
     */
    public Element toXml(Document doc, Node element) {
        this.ElementLeft = Utils.Px2MM(this.RectLeft) / scale;
        this.ElementTop = Utils.Px2MM(this.RectTop) / scale;
        this.ElementWidth = Utils.Px2MM(RWidth()) / scale;
        this.ElementHeight = Utils.Px2MM(RHeight()) / scale;
        Element node = doc.createElement("element");
        element.appendChild(node);
        node.setAttribute("type", String.valueOf(this.type.ordinal()));
        FieldValue.saveFields(doc, node, this);
        return node;
    }

    public boolean isVertical() {
        // Rotation 90, 270, 1 or any other value counts as vertical.
        return this.Rotation != 0 && this.Rotation != 2 && this.Rotation != 180;
    }

    /**
     * pagel and paget are pixel offsets added after scaling. For example, ElementLeft of 10 at
     * scale 2 gives RectLeft = MM2Px(10)*2 + pagel.
     */
    public void setRect(int pagel, int paget) {
        this.RectLeft = (Utils.MM2Px(this.ElementLeft) * scale) + pagel;
        this.RectTop = (Utils.MM2Px(this.ElementTop) * scale) + paget;
        this.RectRight = this.RectLeft + Utils.MM2Px(this.ElementWidth) * scale;
        this.RectBottom = this.RectTop + Utils.MM2Px(this.ElementHeight) * scale;
    }

    public String getInfo() {
        String info = this.type.getName() + "\n";
        info += "元素：" + this.id + "\n";
        info += "位置：" + KMString.formatDouble2(this.RectLeft) + "," + KMString.formatDouble2(this.RectTop) + "\n";
        info += "尺寸：" + KMString.formatDouble2(this.RWidth()) + "," + KMString.formatDouble2(this.RHeight()) + "\n";
        info += "方向：" + String.valueOf(this.Rotation);
        return info;
    }

    /**
     * Steps 0, 90, 180, 270 and back to 0; 270 or any unknown value resets to 0. Only Rotation
     * changes, and the rectangle keeps its width and height.
     */
    public void rotate90() {
        switch (this.Rotation) {
            case 0:
                this.Rotation = 90;
                break;
            case 90:
            case 1:
                this.Rotation = 180;
                break;
            case 180:
            case 2:
                this.Rotation = 270;
                break;
            default:
                this.Rotation = 0;
                break;
        }
    }

    public boolean needContent() {
        return this.type == ELEMENTTYPE.BARCODE1D
                || this.type == ELEMENTTYPE.BARCODE2D
                || this.type == ELEMENTTYPE.TEXT;
    }

    /**
     * 基类不绘制任何内容.
     * @param canvas
     */
    public void drawPreView(Canvas canvas, String content, LabelEntity label) {

    }

    public void draw(Canvas canvas) {
        // An element that is not selected draws nothing.
        if (!this.isselected)
            return;

        Paint selectedpaint = new Paint();
        selectedpaint.setAntiAlias(true);//抗锯齿
        selectedpaint.setColor(Color.RED);//颜色透明度不用设置
        selectedpaint.setStyle(Paint.Style.STROKE); //设置只描边不填充.同类函数setStyle(Paint.Style p)
        selectedpaint.setStrokeWidth(1);//描边宽度
        // Dashed red outline drawn 0.5 mm outside the rectangle on every side.
        selectedpaint.setPathEffect(new DashPathEffect(new float[]{20, 10, 5, 10}, 1));

        float left, top, right, bottom;
        float bmmwidth = 0.5f;
        // One-dimensional barcodes get two handles, at the middle of the right edge and the middle
        // of the bottom edge. Every other type gets one corner handle.
        if (this.type == ELEMENTTYPE.BARCODE1D) {
            left = this.RectLeft - Utils.MM2Px(bmmwidth);
            right = this.RectRight + Utils.MM2Px(bmmwidth);
            top = this.RectTop - Utils.MM2Px(bmmwidth);
            bottom = this.RectBottom + Utils.MM2Px(bmmwidth);
            canvas.drawRect(left, top, right, bottom, selectedpaint);
            float w = Utils.MM2Px(bmmwidth) * 2;

            // A locked element shows the outline but no drag handles.
            if (this.isLock == 1)
                return;
            //绘制右侧和底部的拖动点
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.RED); //颜色透明度不用设置
            paint.setTextSize(10);

            // Each handle is a square 2w wide, where w is 1 mm in pixels, and its centre lies w/2
            // outside the edge.
            RectF p1 = new RectF(this.RectRight - w / 2, top + (bottom - top) / 2 - w, this.RectRight + 3 * w / 2, top + (bottom - top) / 2 + w);
            RectF p2 = new RectF(left + (right - left) / 2 - w, this.RectBottom - w / 2, left + (right - left) / 2 + w, this.RectBottom + 3 * w / 2);
            // puhBitmap and puvBitmap must already be set whenever a selected, unlocked
            // one-dimensional barcode is drawn.
            canvas.drawBitmap(puhBitmap, new Rect(0, 0, puhBitmap.getWidth(), puhBitmap.getHeight()), p1, null);
            canvas.drawBitmap(puvBitmap, new Rect(0, 0, puvBitmap.getWidth(), puvBitmap.getHeight()), p2, null);
        } else {
            left = this.RectLeft - Utils.MM2Px(bmmwidth);
            right = this.RectRight + Utils.MM2Px(bmmwidth);
            top = this.RectTop - Utils.MM2Px(bmmwidth);
            bottom = this.RectBottom + Utils.MM2Px(bmmwidth);
            canvas.drawRect(left, top, right, bottom, selectedpaint);

            float w = Utils.MM2Px(bmmwidth) * 2;

            if (this.isLock == 1)
                return;
            //绘制右下角的拖动点
            RectF p1 = new RectF(this.RectRight - w, this.RectBottom - w, this.RectRight + w, this.RectBottom + w);
            // puBitmap must be set before a selected, unlocked element of any other type is drawn.
            canvas.drawBitmap(puBitmap, new Rect(0, 0, puBitmap.getWidth(), puBitmap.getHeight()), p1, null);
        }
    }


    /**
     * Converts a screen pixel length to millimetres; it is the inverse of sizeToShow.
     */
    float sizeToReal(float size) {
        return Utils.Px2MM(size) / this.scale;
    }

    float sizeToShow(float size) {
        return Utils.MM2Px(size) * this.scale;
    }


    /**
     * Converts a value from the current scale to the given one. For example, 200 px at scale 2
     * becomes 100 px at scale 1.
     */
    public float changeScale(float l, float scale) {
        return (l / this.scale) * (scale);
    }

    /**
     * this.scale must change only after the four edges are converted, because the conversion
     * divides by the old value. The bitmap is then rebuilt at the new size.
     */
    public void changeScale(float scale) {
        this.RectLeft = changeScale(this.RectLeft, scale);
        this.RectRight = changeScale(this.RectRight, scale);
        this.RectTop = changeScale(this.RectTop, scale);
        this.RectBottom = changeScale(this.RectBottom, scale);
        this.scale = scale;
        buildBitmap();
    }


    /**
     * eval_preview and eval_print differ only in isPrint. That flag decides whether an empty data
     * source result becomes a placeholder, and it is passed on to serial generation.
     */
    public String eval_preview(DataRow dr) {
        return eval_do(this.formatContent, this.content, this.dataSourceColIndex, this.dataSourceColName, dr, false);
    }

    public String eval_print(DataRow dr) {
        return eval_do(this.formatContent, this.content, this.dataSourceColIndex, this.dataSourceColName, dr, true);
    }

    /**
     * The constant type, and any dataType without a case, return eleStr unchanged.
     */
    public String eval_do(String formatStr, String eleStr, List<Integer> ColIndexl, List<String> ColNamel, DataRow dr, boolean isPrint) {
        String s = eleStr;

        switch (dataType) {
            case DATASOURCE_TYPE:
                //没有数据行时，从GDatasrc中取数据
                Log.v("KKK", "替换数据：" + eleStr + "-" + this.formatContent + KMString.ListStrToStr(this.dataSourceColName));
                if (dr != null) {
                    Log.v("KKK", "有数据集" + dr.get("F1") + "");
                }
                // With a template, s starts as the template and each {{name}} is replaced. For
                // example, "A{{F1}}" with F1=7 gives "A7". Without a template, values are appended
                // in column order, so F1=7 and F2=8 give "78".
                if (formatStr.length() > 0) {
                    s = formatStr;
                } else {
                    s = "";
                }

                if (ColNamel.size() > 0) {
                    for (String aColNamel : ColNamel) {
                        String value;
                        if (dr != null) {
                            value = dr.get(aColNamel);
                        } else {
                            // Without a row, the first row of the global data source supplies the
                            // value.
                            value = GDatasrc.getrowcell(0, aColNamel);
                        }

                        if (formatStr.length() > 0) {
                            s = s.replace("{{" + aColNamel + "}}", value);//替换形成内容创建一个内容
                        } else {
                            s = s + value;
                        }
                    }
                }

                // Preview shows a no-data label for an empty result, while printing keeps the
                // empty string.
                if (s.equals("") && !isPrint)
                    s = "无数据";
                break;
            case CONSTANT_TYPE:
                //常量直接使用内容
                break;
            case SERIAL_TYPE:
                // Name, format, position and the print flag all go to KMString.getSerialID.
                s = mkSerial(serialName, serialFormat, serialPos, isPrint);
                Clog.d("KKK", serialName + "/" + serialFormat + "/" + serialPos + "/" + s);
                break;
            case DATETIME_TYPE:
                s = mkDateStr(datetimeAttr);
                break;
            case USERINFO_TYPE:
                s = mkUserInfo(userinfoAttr);
                break;
            case DEVICEINFO_TYPE:
                s = mkDeviceInfo(deviceinfoAttr);
                break;
            case KEYCODE_TYPE:
                s = mkKeyStr();
                break;
        }


        return s;
    }

    // 合成的字段信息
    private String mkUserInfo(int attr) {
        if (userinfoAttr != 0) {
            return "USERNAME1111";
        } else {
            return "USERID01234";
        }
    }

    /**
     * Attributes 2, 3 and 4 give Cloc longitude, latitude and altitude formatted by formatDouble4.
     * Attributes 0, 1 and any other value give an empty string.
     */
    private String mkDeviceInfo(int attr) {
        String info = "";
        switch (attr) {
            case 0:
                info = "";
                break;
            case 1:
                info = "";
                break;
            case 2:
                info = KMString.formatDouble4(Cloc.getlongitude());
                break;
            case 3:
                info = KMString.formatDouble4(Cloc.getLatitude());
                break;
            case 4:
                info = KMString.formatDouble4(Cloc.getaltitude());
                break;
        }


        return info;
    }

    private String mkDateStr(int attr) {
        // Chooses by the datetimeAttr field. Values 0 to 5 pick a KMString date or time format,
        // and anything else gets genDatetime.
        switch (this.datetimeAttr) {
            case 0:
                return KMString.genDate();
            case 1:
                return KMString.genMiddleDate();
            case 2:
                return KMString.genShortDate();
            case 3:
                return KMString.genTime();
            case 4:
                return KMString.genShortTime();
            case 5:
                return KMString.genLongDatetime();
        }
        return KMString.genDatetime();
    }

    /**
     * 返回序号，是否打印
     */
    private String mkSerial(String serialName, String serialFormat, int serialPos, boolean isPrint) {
        return KMString.getSerialID(serialName, serialFormat, serialPos, isPrint);
    }

    private String mkKeyStr() {

        return "KEY#JJ(FHH";
    }


    /**
     * Display name for dataType, following the constants above. Values outside 0 to 6,
     * EXPRESSION_TYPE included, get the generic "other" name.
     */
    public String datatypeName() {
        String s;
        switch (dataType) {
            case 0:
                s = "常量";
                break;
            case 1:
                s = "数据源";
                break;
            case 2:
                s = "序号";
                break;
            case 3:
                s = "日期时间";
                break;
            case 4:
                s = "用户信息";
                break;
            case 5:
                s = "设备信息";
                break;
            case 6:
                s = "密码";
                break;
            default:
                s = "其他";
                break;
        }
        return s;
    }


    //=================
    protected static Bitmap puBitmap, puvBitmap, puhBitmap, pureBitmap;

    /**
     * toXml saves the ordinal of each constant, so inserting or reordering constants changes the
     * saved type numbers. getName supplies the first line of getInfo.
     */
    public enum ELEMENTTYPE {
        UNDEF("未知"),
        BARCODE1D("一维码"),
        BARCODE2D("二维码"),
        IMAGE("图片"),
        LINE("线条"),
        TABLE("表格"),
        TEXT("文本"),
        SHAPE("形状"),
        LOGO("图标"),
        COMPOSITE("组合"),
        FREEDRAW("手绘");
        private String desp;


        ELEMENTTYPE(String desp) {
            this.desp = desp;
        }

        String getName() {
            return this.desp;
        }
    }

    //========覆盖方法，画原始图片，或字符串，或表格
    public void buildBitmap(){

    }

}

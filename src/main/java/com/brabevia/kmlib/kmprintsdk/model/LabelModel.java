/*
 * LabelModel picks the label templates whose conditions match the current print data, loads them
 * from the app assets, and renders each one into a bitmap filled with values from that data. The
 * usual order is setPrintData, then getLabels (which calls initPaths when no paths are cached),
 * then buildLabelFrontBitmap or getLabelPrintBitmaps, with getLabelBitmaps producing framed
 * preview images and rejustBitmap fitting one image to a given printer. The instance fields paths,
 * labels, mFrontBmps and mLabelBmps act as caches shared by these steps. mkbmpLabels skips
 * templates entirely and uses a supplied bitmap as the only label. The static selectviewHandler
 * and selectedIdx are shared by all instances.
 */
package com.brabevia.kmlib.kmprintsdk.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmcommon.utils.Base64Utils;
import com.brabevia.kmlib.kmpresent.KMPrintHelper;
import com.brabevia.kmlib.kmprintsdk.entity.DataCell;
import com.brabevia.kmlib.kmprintsdk.entity.DataEntity;
import com.brabevia.kmlib.kmprintsdk.entity.LabelTypeEntity;
import com.brabevia.kmlib.kmprintsdk.entity.PropCell;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelEntity;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.LabelHeaderEntity;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementBase;
import com.brabevia.kmlib.kmprintsdk.entity.labelEntity.elementEntity.KmElementText;
import com.brabevia.kmlib.kmprintsdk.utils.Dimension;
import com.brabevia.kmlib.kmprintsdk.utils.Fonts;
import com.brabevia.kmlib.kmprintsdk.utils.NoFindFileException;
import com.brabevia.kmlib.kmprintsdk.utils.NoFindPrintTypeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @FUNCTION:标签模块，包含所有单张标签信息
 */

public class LabelModel {
    /**
     * One rendered bitmap per label, at the same index as labels; filled by buildLabelFrontBitmap,
     * mkbmpLabels or setFrontBmps.
     */
    private List<Bitmap> mFrontBmps;
    /**
     * Null means the framed images must be rebuilt; getLabelBitmaps fills it and setRotate
     * replaces single entries.
     */
    private List<Bitmap> mLabelBmps; //画上边框和背景缩略图
    private List<LabelEntity> labels;
    /**
     * Template file names under the assets "label/" folder; stays null until initPaths finds a
     * matching type.
     */
    private List<String> paths;
    private DataEntity mData;
    private KMPrintHelper mPrintHelper;
    /**
     * Set by mkbmpLabels so getLabelPrintBitmaps keeps the supplied bitmap instead of rendering
     * templates over it.
     */
    private boolean isBmp=false;

    /**
     * Must be called before initPaths, getLabels or buildLabelFrontBitmap, which all read mData.
     */
    public void setPrintData(DataEntity mData){
        this.mData=mData;
    }

    public LabelModel(KMPrintHelper mPrintHelper) {
        this.mPrintHelper = mPrintHelper;
    }

    /**
     * A type matches when each of its conditions equals some attribute, compared
     * case-insensitively by name and by value, with two null values counting as equal. The first
     * matching type in km_labelTypeList wins, and a type with no conditions matches at once.
     */
    public void initPaths(Context context) throws NoFindPrintTypeException {
        // Holds at most the first three attributes and is only used to build the error message
        // below.
        Map<String, String> params_map = new HashMap<>();

        for (int i = 0; i < mData.attrs.size() && i <= 2; i++) {
            DataCell data =  mData.attrs.get(i);
            params_map.put(data.getName(), data.getValue());
        }

        List<LabelTypeEntity> labelTypeList = mPrintHelper.km_labelTypeList;

        for (int i = 0; i < labelTypeList.size(); i++) {
            LabelTypeEntity typeEntity = labelTypeList.get(i);
            int num = 0;
            for (int j = 0; j < typeEntity.condition.size(); j++) {
                PropCell prop = typeEntity.condition.get(j);
                for (int k = 0; k < mData.attrs.size(); k++) {
                    DataCell data = mData.attrs.get(k);
                    if (prop.getName().equalsIgnoreCase(data.getName())) {
                        String condValue=prop.getValue();
                        String value=data.getValue();
                        if (((condValue==null && value==null) || (condValue!=null && value!=null && condValue.equalsIgnoreCase(value)))) {
                            num++;
                            break;
                        }
                    }
                }
                // Stops at the first unmet condition; e.g. with conditions A and B, A matching
                // gives num=1, B failing leaves num at 1, which is not 2, so the type is rejected.
                if (num != j + 1) {
                    break;
                }
            }
            if (num == typeEntity.condition.size()) {
                if(typeEntity.models.size()==1)
                    paths = typeEntity.models.get(0).LabelContent;
                else{
                    String LabelNames="";
                    // Names are joined with commas so the dialog can split them back into its item
                    // list.
                    for (int l=0; l< typeEntity.models.size();l++) {if(l<typeEntity.models.size()-1) LabelNames += typeEntity.models.get(l).LabelName+",";else LabelNames += typeEntity.models.get(l).LabelName;}

                    // Throwing from the callback is what ends the nested Looper.loop() below, so
                    // the dialog works as a blocking choice.
                    selectviewHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            throw new SelectviewException();
                        }
                    });

                    // Gives a thread with no looper one, so Looper.loop() can run while the dialog
                    // waits.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Not cancelable and with the first item preselected, so only a click on an
                    // item ends the wait.
                    AlertDialog dialog = builder.setTitle("标签选择").setCancelable(false).setSingleChoiceItems(LabelNames.split(","), 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Stores the choice in the static field before the message is sent
                            // that breaks the loop.
                            selectedIdx=i;
                            selectviewHandler.sendEmptyMessage(0);
                            dialogInterface.dismiss();
                        }
                    }).show();
                    // Blocks here until the handler throws; the exception is caught and ignored
                    // because it only signals that a choice was made.
                    try{
                        Looper.loop();
                    }catch (SelectviewException ex){}

                    // Reads the index stored by the click listener after the loop has exited.
                    paths = typeEntity.models.get(selectedIdx).LabelContent;
                }
                // Returns after the first matching type, so later types are never checked.
                return;
            }
        }

        // Reached when no type matched; the message lists the attributes collected in params_map.
        if (paths == null) {
            StringBuffer buffer = new StringBuffer().append("没有发现类型为[");
            for (Map.Entry<String, String> entry:params_map.entrySet()){
                buffer.append(entry.getKey()+":"+entry.getValue());
            }
            buffer.append("]的标签");
            throw new NoFindPrintTypeException(buffer.toString());
        }
    }

    private static Handler selectviewHandler;

    private static class SelectviewException extends RuntimeException{}

    /**
     * Static, so it keeps the last choice made by any instance.
     */
    private static int selectedIdx=0;

    /**
     * 此方法应该被异步调用
     * @param context
     * @throws Exception
     */
    public void getLabels(Context context) throws Exception {
        // Template selection runs only once per model while paths is non-null, so the dialog is
        // not shown again.
        if (paths == null) {
            initPaths(context);
        }
        // Declared outside the try so the exception message can name the file that failed to open.
        String name = null;
        try {
            labels = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                name = "label/" + paths.get(i);
                LabelEntity label = LabelEntity.getLabelEntityByInputStream(getInputStreamByName(context, name), "UTF-8");
                labels.add(label);
            }
        } catch (IOException e) {
            // Labels loaded before the failing file stay in the labels list.
            throw new NoFindFileException("没有" + name + "文件");
        }
    }

    /**
     * 从标签文件的名字获得InputStream
     *
     * @param name
     * @return InputStream
     * @throws IOException
     */
    private InputStream getInputStreamByName(Context context, String name)
            throws IOException {
        return context.getAssets().open(name);
    }

    /**
     * 得到给打印机传的标签内容图像
     *
     * @return
     */
    public List<Bitmap> buildLabelFrontBitmap() {
        // Builds a new list on every call, replacing any front bitmaps set earlier.
        mFrontBmps = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            LabelEntity label = labels.get(i);


            //排序，先按元素类型排序，然后再按Y值排序
            if (!label.sorted) {
                // Elements are drawn in enum ordinal order of their type, then top to bottom, so
                // types with higher ordinals are painted over lower ones.
                Collections.sort(label.elements, new Comparator<KmElementBase>() {
                    @Override
                    public int compare(KmElementBase o1, KmElementBase o2) {
                        if (o1.type.ordinal() > o2.type.ordinal()) {
                            return 1;
                        } else if (o1.type.ordinal() < o2.type.ordinal()) {
                            return -1;
                        } else if (o1.ElementTop > o2.ElementTop) {
                            return 1;
                        } else
                            return -1;
                    }
                });
                // Marks the label so later rebuilds reuse the sorted order.
                label.sorted = true;
            }
            /**
             * 按标签的长宽创建Bitmap
             */
            Bitmap bmp=Bitmap.createBitmap(Dimension.mm2px(label.header.Width), Dimension.mm2px(label.header.Height),
                    Bitmap.Config.ARGB_4444);
            // All elements draw onto this one canvas, sized from the label header through
            // Dimension.mm2px.
            Canvas can = new Canvas(bmp);
            /**
             * 添加之前，需要先得到每个元素所要添加的内容
             */
            for (int j = 0; j < label.elements.size(); j++) {
                KmElementBase element = label.elements.get(j);
                String content = "";
                //有字段绑定，按绑定字段取值
                if (element.dataSourceColName != null && element.dataSourceColName.size() > 0
                                                && !TextUtils.isEmpty(element.dataSourceColName.get(0))) {
                    //有格式内容，按格式内容处理
                    if (!TextUtils.isEmpty(element.formatContent)) {
                        // Each "{{name}}" placeholder is replaced by that bound column's value;
                        // e.g. "No. {{code}}" with code "A1" becomes "No. A1".
                        content = element.formatContent;
                        int count = 0;
                        for (String label_name: element.dataSourceColName) {
                            content = content.replace("{{" + label_name + "}}", mData.getAttrsValue(element.dataSourceColName.get(count++)));
                        }
                    } else {
                        //没格式内容，就按绑定来
                        String value = "";
                        // Without a format, the non-empty bound values are joined with newlines;
                        // values "X", "" and "Y" give "X\nY".
                        for (String col_name : element.dataSourceColName) {
                            value = mData.getAttrsValue(col_name);
                            if (!value.equals("")) {
                                content = content.equals("") ? content : content + "\n";
                                content += value;
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(element.content)) {
                    //有默认值
                    content=element.content.trim();
                    // Image elements get empty content here; they are still drawn below because
                    // they have no data binding.
                    if (element.type==KmElementBase.ELEMENTTYPE.IMAGE || content.equals("")) content="";

                } else {
                    content = "";
                }

                if (!content.equals("")) {
                    // The patterns match a literal backslash followed by r or n: "\r" is removed,
                    // "\n" becomes a real line break, and the {{TIME}} placeholder is dropped.
                    content = content.replaceAll("\\\\r", "");
                    content = content.replaceAll("\\\\n", "\n");
                    content = content.replace("{{TIME}}", "");
                }

                // Data-bound elements whose values all came out empty are skipped; elements
                // without binding are always drawn.
                if (!content.equals("") || element.dataSourceColName == null || element.dataSourceColName.isEmpty()) {
                    element.drawPreView(can, content,label);
                }
            }
            mFrontBmps.add(bmp);
        }
        return mFrontBmps;
    }

    /**
     * Finds the curtextidx-th text element; if there are fewer, it falls back to the first one and
     * resets curtextidx to 0. Example: three text elements and curtextidx 3 gives the first
     * element and index 0. Returns "" when the label has no text element.
     */
    public String getCurrTextInfo(int labelIdx){
        LabelEntity label=labels.get(labelIdx);
        KmElementBase element=null;

        int i = 0,j=0;
        boolean found=false;
        for (; i < label.elements.size(); i++) {
            KmElementBase base = label.elements.get(i);
            if (base instanceof KmElementText) {
                if (element==null) element = base;
                if (j++==label.curtextidx) {
                    element = base;
                    found=true;
                    break;
                }
            }
        }
        String str="";
        if(element instanceof KmElementText) {
            KmElementText ele = (KmElementText) element;
            if(found==false) label.curtextidx=0;
            str = "文本【" + label.curtextidx + "】：" + Fonts.getFontSizeNameByPaund(ele.fontSize);
            str += "(" + ((ele.chkManual) ? "可调字号" : "不可调整") + ")";
        }
        return str;
    }

    /**
     * Advancing past the last text element wraps to 0 through the fallback in getCurrTextInfo.
     */
    public String changeCurrTextInfo(int labelIdx){
        LabelEntity label=labels.get(labelIdx);
        label.curtextidx++;
        return getCurrTextInfo(labelIdx);
    }

    /**
     * 获得打印用的标签图像
     * @return
     */
    public List<Bitmap> getLabelPrintBitmaps(boolean isWys) {
        // Rebuilds when nothing is cached, or when isWys is set and the bitmaps did not come from
        // mkbmpLabels.
        if(mFrontBmps == null || (isWys && !isBmp))
            buildLabelFrontBitmap();

        return mFrontBmps;
    }

    /**
     * Gray margin in pixels on each side of the preview; frameSpacing is the total added to width
     * and height.
     */
    static int framePadding = 10;
    static int frameSpacing = framePadding * 2;

    /**
     * 主要是为了显示，得到带边框、背景和文本框标记的标签图像
     *
     * @return
     */
    public List<Bitmap> getLabelBitmaps(boolean isReProduction) {
        // Rebuilding front bitmaps also drops the framed images, so they are redrawn from the new
        // content.
        if (isReProduction || mFrontBmps == null) {// 如果没有获取过数据，从新加载数据
            mFrontBmps = buildLabelFrontBitmap();
            mLabelBmps = null;
        }
        if (mLabelBmps == null) {
            mLabelBmps = new ArrayList<>();

            for (int idx = 0; idx < labels.size(); idx++) {
                LabelEntity label = labels.get(idx);
                Bitmap bmp = mFrontBmps.get(idx);

                // The frame bitmap is larger by frameSpacing; the label content and background sit
                // offset by framePadding.
                Bitmap tmpBmp = Bitmap.createBitmap(bmp.getWidth() + frameSpacing, bmp.getHeight() + frameSpacing, Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(tmpBmp);
                Paint p = new Paint();
                p.setColor(Color.GRAY);
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                c.drawRect(new Rect(0, 0, tmpBmp.getWidth(), tmpBmp.getHeight()), p);

                p.setColor(Color.WHITE);
                c.drawRect(new Rect(framePadding, framePadding, bmp.getWidth() - framePadding - 1, bmp.getHeight() - framePadding - 1), p);

                if (!TextUtils.isEmpty(label.header.backGroundBMP)) {
                    Bitmap background = Base64Utils.stringToBitmap(label.header.backGroundBMP);
                    c.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), new Rect(framePadding, framePadding, bmp.getWidth() + framePadding, bmp.getHeight() + framePadding), new Paint());
                    // The decoded background is only needed for this draw, so it is recycled right
                    // away.
                    if (!background.isRecycled())
                        background.recycle();
                }
                c.drawBitmap(bmp, framePadding, framePadding, new Paint());

                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
                // Counts text elements only, so the red outline marks the one at curtextidx and
                // all others are blue.
                int i = 0;
                for (int j = 0; j < label.elements.size(); j++) {
                    KmElementBase ele = label.elements.get(j);
                    if(ele.type==KmElementText.ELEMENTTYPE.TEXT) {
                        paint.setColor((label.curtextidx == i) ? Color.RED : Color.BLUE);

                        // Element coordinates are scaled by 8, the same factor mkbmpLabels divides
                        // by; vertical elements swap width and height for their outline.
                        if (ele.isVertical()) {
                            c.drawRect(framePadding + ele.ElementLeft*8, framePadding + ele.ElementTop*8, framePadding + (ele.ElementLeft+ele.ElementHeight)*8, framePadding + (ele.ElementTop+ele.ElementWidth)*8, paint);
                        } else
                            c.drawRect(framePadding + ele.ElementLeft*8, framePadding + ele.ElementTop*8, framePadding + (ele.ElementLeft+ele.ElementWidth)*8, framePadding + (ele.ElementTop+ele.ElementHeight)*8, paint);

                        i++;
                    }
                }

                int i_direct=(int) label.header.PrintDirect;
                /**
                 * 针对0-3的变换扩大到角度的变化，90，180，270
                 */
                if(i_direct<90) i_direct=i_direct*90;

                if (i_direct != 0)
                    tmpBmp = KMBitmap.bmpRotate(tmpBmp, i_direct);

                mLabelBmps.add(tmpBmp);
            }
        }
        return mLabelBmps;
    }

    /**
     * Reads the first label only; throws if labels is empty.
     */
    public float getHeight() {
        return labels.get(0).header.Height;
    }

    public float getWidth() {
        return labels.get(0).header.Width;
    }

    /**
     * Turns the direction one quarter turn and stores it as an index 0–3, e.g. 90 or 1 becomes 2,
     * and 270 or 3 becomes 0. Only the cached framed image is rotated, so getLabelBitmaps must
     * have run first; the front bitmap is left as it is.
     */
    public void setRotate(int position){
        LabelEntity label=labels.get(position);
        int rotate = (int) label.header.PrintDirect;

        switch (rotate){
            case 0: label.header.PrintDirect=1; break;
            case 90: label.header.PrintDirect=2; break;
            case 180: label.header.PrintDirect=3; break;
            case 270: label.header.PrintDirect=0; break;

            case 1: label.header.PrintDirect=2; break;
            case 2: label.header.PrintDirect=3; break;
            default: label.header.PrintDirect=0; break;
        }

        Bitmap tmp = KMBitmap.bmpRotate(mLabelBmps.get(position), 90);
        mLabelBmps.set(position, tmp);

    }

    /**
     * Filled by getRejustParams and read by rejustBitmap; rotation is in degrees and the others in
     * pixels.
     */
    int mm_rotate,mm_expand,mm_yoff,mm_xoff;
    /**
     * Rotation starts from the first label's direction, converted to degrees; the first
     * printer-name substring that matches adds its own quarter turns and offsets. If no name
     * matches, expand and offsets stay 0.
     */
    public void getRejustParams(String printerName) {
        final LabelHeaderEntity mHeader = labels.get(0).header;
        /**
         * PrintDirect大于等于90时为角度值，小于90时为0-3的方向序号，需乘以90
         */
        if(mHeader.PrintDirect>=90)
            this.mm_rotate = (int) (mHeader.PrintDirect);
        else
            this.mm_rotate = (int) (mHeader.PrintDirect)*90;

        this.mm_expand = 0;
        this.mm_xoff = 0;
        this.mm_yoff = 0;
        /**
         * 根据不同打印机型号，进行不同的设置
         */
        do
        {
            if (printerName.contains("T10")) {
                if(mHeader.T10Direct!=0)
                    this.mm_rotate+=mHeader.T10Direct*90;

                this.mm_expand = mHeader.T10expand;
                // The "down" value becomes a negative x offset and the "left" value the y offset.
                this.mm_xoff = -mHeader.T10down;
                this.mm_yoff = mHeader.T10left;
            } else if (printerName.contains("T20")) {
                if(mHeader.T20Direct!=0)
                    this.mm_rotate+=mHeader.T20Direct*90;

                this.mm_expand = mHeader.T20expand;
                this.mm_xoff = -mHeader.T20down;
                this.mm_yoff = mHeader.T20left;
            } else if (printerName.contains("600C") || printerName.contains("700C")) {
                if(mHeader.C600Direct!=0)
                    this.mm_rotate+=mHeader.C600Direct*90;

                this.mm_expand = mHeader.C600expand;
                this.mm_xoff = -mHeader.C600down;
                this.mm_yoff = mHeader.C600left;
            } else if (printerName.contains("800C")) {
                if(mHeader.C800Direct!=0)
                    this.mm_rotate+=mHeader.C800Direct*90;

                this.mm_expand = mHeader.C800expand;
                this.mm_xoff = -mHeader.C800down;
                this.mm_yoff = mHeader.C800left;
            } else if (printerName.contains("D20")) {
                if(mHeader.D20Direct!=0)
                    this.mm_rotate+=mHeader.D20Direct*90;

                this.mm_expand = mHeader.D20expand;
                this.mm_xoff = -mHeader.D20down;
                this.mm_yoff = mHeader.D20left;
            } else if (printerName.contains("D30")) {
                if(mHeader.D30Direct!=0)
                    this.mm_rotate+=mHeader.D30Direct*90;

                this.mm_expand = mHeader.D30expand;
                this.mm_xoff = -mHeader.D30down;
                this.mm_yoff = mHeader.D30left;
            }
        }while (false);
    }

    public Bitmap rejustBitmap(Bitmap btp, String printerName) {
        getRejustParams(printerName);

        Bitmap flp_bmp=btp;
        //旋转图像
        if(this.mm_rotate<90) mm_rotate=mm_rotate*90;

        // Rotation 0 keeps the caller's bitmap object unchanged.
        if (this.mm_rotate != 0){
            flp_bmp= KMBitmap.bmpRotate(btp, this.mm_rotate);
        }

        //边界调整处理
        if(this.mm_expand!=0 || this.mm_xoff!=0 || this.mm_yoff!=0) {
            //综合边界调整
            Bitmap adjusted = Bitmap.createBitmap(flp_bmp.getWidth() + this.mm_expand, flp_bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);

            Canvas can = new Canvas(adjusted);
            can.drawBitmap(flp_bmp, this.mm_xoff, this.mm_yoff, paint);

            flp_bmp = adjusted;
        }

        return flp_bmp;
    }

    /**
     * A negative textindex means the current text element. Only text with chkManual set may
     * change. val is subtracted from the font index, which is clamped to 3–16; e.g. index 8 with
     * val 2 gives 6. Returns false when the element is missing or not adjustable.
     */
    public boolean changeFontSize(int labelindex,int textindex,int val) {
        LabelEntity label=labels.get(labelindex);

        if(textindex<0) textindex=label.curtextidx;

        KmElementBase element=null;
        int i_lev=0,i = 0,j=0;
        boolean found=false;
        for (; i < label.elements.size(); i++) {
            element = label.elements.get(i);
            if (element instanceof KmElementText) {
                if (j++==textindex) {
                    element = label.elements.get(i);
                    found=true;

                    KmElementText ele = (KmElementText) element;
                    if(!ele.chkManual)
                        return false;

                    i_lev=Fonts.getFontPoundIdx(ele.fontSize);//获取当前字号标识
                    i_lev=i_lev-val;//根据指令调整
                    if(i_lev<3) i_lev=3;
                    else if(i_lev>16) i_lev=16;//判定是否超过范围
                    ele.changeFontSize(Fonts.fontSizePaund[i_lev]);//替换字号
                    label.elements.set(i,ele);//重新设置

                    break;
                }
            }
        }
        if(found==true) {
            labels.set(labelindex,label);
            return true;
        }
        return false;
    }

    /**
     * 以位图直接生成单张标签
     * @param bmp
     * @param direct
     */
    public void mkbmpLabels(Bitmap bmp,int direct) {
        // Replaces any loaded templates with a single label sized from the bitmap's pixels divided
        // by 8.
        labels = new ArrayList<>();
        LabelEntity label=new LabelEntity();
        label.header=new LabelHeaderEntity();
        label.header.Width = bmp.getWidth()/8;
        label.header.Height = bmp.getHeight()/8;
        label.header.PrintDirect = direct;
        labels.add(label);
        // Appends to any existing front bitmaps rather than replacing them.
        this.setFrontBmp(bmp);
        isBmp=true;
    }

    private void setFrontBmp(Bitmap bmp) {
        if(mFrontBmps==null) {mFrontBmps = new ArrayList<>();}
        mFrontBmps.add(bmp);
    }

    public void setFrontBmps(List<Bitmap> bmps) {
        if(mFrontBmps==null) {mFrontBmps = new ArrayList<>();}
        // Appends to the existing list; index alignment with labels depends on the caller.
        mFrontBmps.addAll(bmps);
    }
}

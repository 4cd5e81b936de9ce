package cn.com.ixvodor.extapi.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.com.ixvodor.extapi.model.Label;

import java.util.ArrayList;
import java.util.List;

public class TemplateUtils {


    /**
     * Returns a list holding one 400x640 ARGB_8888 bitmap.
     */
    public static List<Bitmap> initBitmaps(){
        List<Bitmap> images = new ArrayList<>();

        // 标签生成1：用bitmap画标签

        int tagWidth = 400;//标签宽度，像素
        int tagHeight = 640;//标签高度，像素

        Bitmap tempBitmap = Bitmap.createBitmap(tagWidth, tagHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        Paint paint = new Paint();

        images.add(tempBitmap);
        return images;
    }

    /**
     * Only EntityTypeId "1001" produces a label. Other entries are skipped, so the result can be
     * shorter than the parsed list. A parse failure (printInfos null) returns null, as
     * XmlUtil.getPrintInfos does.
     */
    public static List<Label> initLabels(Context context, String xml){
        List<PrintInfo> printInfos = XmlUtil.getPrintInfos(xml);
        if (printInfos == null) {
            return null;
        }
        List<Label> labels = new ArrayList<>();
        for(int i = 0; i < printInfos.size(); i++){
            String EntityTypeId = printInfos.get(i).getEntityTypeId();
            List<String> strings = printInfos.get(i).getTextList();
            if("1001".equals(EntityTypeId)){
                labels.add(MyBarcode.printTag1001(context,strings));
            }
        }
        return labels;
    }
}

/*
 * Builds a 38 by 25 mm label, rotated 90 degrees, from a list of strings. The first string becomes
 * a left-aligned title block that resizes to fit, and the second becomes a block of the same style
 * rotated 180 degrees. Blocks are added through insertElement, which returns a new array one
 * element longer each time. combineList joins strings with newlines.
 */
package cn.com.ixvodor.extapi.template;

import android.content.Context;

import cn.com.ixvodor.extapi.model.Block;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.model.TextBlock;
import cn.com.ixvodor.extapi.universal.WwCommon;

import java.util.ArrayList;
import java.util.List;

public class MyBarcode {
    /**
     * textList must hold at least two entries, or subList throws IndexOutOfBoundsException.
     * Entries after the second are ignored, and each block gets a single string.
     */
    public static Label printTag1001(Context context, List<String> textList){
        Label label = new Label();
        Block[] blocks = new Block[0];
        // 标签宽度38mm高度25mm
        label.labelWidth = 38f;
        label.labelHeight = 25f;
        label.oritention = WwCommon.Oritention.Oritention90;
        int index = 0;
        // 区域1 标题
        String productName = combineList(new ArrayList<String>(textList.subList(0, 1)));
        TextBlock productNameBlock = new TextBlock();
        productNameBlock.x = 7;
        productNameBlock.y = 1;
        productNameBlock.content = productName;
        productNameBlock.fontSize = 3.1f;
        productNameBlock.maxW = 29;
        productNameBlock.maxH = 10.5f;
        productNameBlock.needResize = true;
        productNameBlock.lineOffset = -0.6f;
        productNameBlock.oritention = WwCommon.Oritention.Oritention0;
        productNameBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Left;
        productNameBlock.verticalAlignment = WwCommon.VerticalAlignment.Center;

        // Inserting at index 0 and then at 1 appends the blocks in order: title first, date
        // second.
        blocks = insertElement(blocks,productNameBlock,index);

        index++;
        String date = combineList(new ArrayList<String>(textList.subList(1, 2)));
        TextBlock dateBlock = new TextBlock();
        dateBlock.x = 2;
        dateBlock.y = 13.5f;
        dateBlock.content = date;
        dateBlock.fontSize = 3.1f;
        dateBlock.maxW = 29f;
        dateBlock.maxH = 10.5f;
        dateBlock.needResize = true;
        dateBlock.lineOffset = -0.6f;
        dateBlock.oritention = WwCommon.Oritention.Oritention180;
        dateBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Left;
        dateBlock.verticalAlignment = WwCommon.VerticalAlignment.Center;

        blocks = insertElement(blocks,dateBlock,index);

        label.blocks = blocks;

        return label;
    }




    /**
     * index must lie in 0..arr.length. For example, with a one-element arr and index 1, arr[0] is
     * copied, the element goes to slot 1, and the second copy moves zero elements.
     */
    public static Block[] insertElement(Block[] arr, Block element, int index) {
        int length = arr.length;
        Block[] newArr = new Block[length + 1];
        // 将原始数组中插入位置之前的元素复制到新数组中
        System.arraycopy(arr, 0, newArr, 0, index);
        // 将插入的元素添加到新数组中
        newArr[index] = element;
        // 将原始数组中插入位置之后的元素复制到新数组中
        System.arraycopy(arr, index, newArr, index + 1, length - index);
        return newArr;
    }
    /**
     * ["a","b"] gives "a\nb" with no trailing newline, and an empty list gives an empty string.
     */
    public static String combineList(List<String> list){
        String result = "";
        for(int i = 0; i < list.size(); i++){
            if(i == list.size() - 1){
                result += list.get(i);
                continue;
            }
            result += list.get(i) +"\n";
        }
        return result;
    }
}

/*
 * Turns strings into monochrome dot patterns 24 dots high, reading glyphs from bitmap font files
 * in the app's assets. A character below 128 comes from read_a as 24 bytes, one 8-dot byte per
 * row, from font/ASC24.DOT. Any other character is encoded in GB2312, and getPrintGB18030 maps its
 * two bytes to a glyph index and reads 72 bytes from font/GB1803024x24.bin. resolveString places
 * the glyphs side by side in a matrix of 0/1 bytes, while drawStringLine paints them as black and
 * white pixels into an ARGB Bitmap. Every glyph read opens its asset stream anew through
 * KMContext.getApplicationContext().
 */
package com.brabevia.kmlib.kmcommon.common;

import android.graphics.Bitmap;

import com.brabevia.kmlib.kmcommon.view.KMContext;

import java.io.IOException;
import java.io.InputStream;

public class Font24 {
    private static final String ASC16="font/ASC16.DOT";
    private static final String ASC24="font/ASC24.DOT";
    private static final String ZK16="font/HZK16.DOT";
    private static final String ZK24="font/GB1803024x24.bin";
    private static final String ENCODE = "GB2312";
    private int all_24_48 = 24;
    private  int all_2_4 = 3;
    /**
     * 72 is the byte size of one 24x24 glyph: 24 lines of all_2_4 (3) bytes each. It is computed
     * from all_24_48 when the object is constructed.
     */
    private  int all_48_192 = all_24_48*3;

    private int all_24 = 24;

    private byte[][] arr;

    /**
     * drawStringLine reads these two fields. resolveString declares locals with the same names, so
     * it does not use them.
     */
    private  int font_width = 12;
    private  int font_height = 24;

    /*
     * inHeight 输入高度(24)
     * nums 几个16进制表示
     * 返回一个二维数据
     */

    public byte[][] resolveString(String inStr, int inHeight) {
        byte[][] outByte = null;

        // Only inHeight 24 switches ASCII to 8 dots wide. Any other height keeps width 12 and
        // height 24. Other chars take 3 bytes (24 dots) per row at every height.
        int nums = 2;
        int font_width = 12;
        int font_height = 24;
        if(inHeight==24){
            font_height = inHeight;
            font_width = 8;
            nums = 3;
        }else{
            nums = 3;
        }

        char[] testChar = inStr.toCharArray();
        int allWidth = 0;

        // The total width sums a per-character width. For "A中" at height 24 it is 8 + 24 = 32
        // columns, so outByte becomes 24 x 32.
        for(int i = 0;i<testChar.length;i++){
            if(testChar[i]< 128){
                allWidth += font_width;
            }else {
                allWidth+=font_height;
            }
        }

        // A new array starts at all zeros. At heights other than 24, an ASCII glyph fills only 8
        // of its 12 columns, so the last 4 columns stay 0.
        outByte = new byte[font_height][allWidth];

        // First column of the current char: each char takes the width counted above.
        int offset = 0;
        for(int i=0;i<inStr.length();i++){
            if(testChar[i]<128){
                byte asc[] = read_a(inStr.charAt(i));
                int asc_index = 0;

                for (int j=0; j < font_height; j++){
                    int index = offset;
                    // Integer division: nums/2 is 1, so an ASCII row takes one byte.
                    for(int k=0; k<nums/2; k++){
                        // Bits are taken from bit 7 down to bit 0, so the most significant bit
                        // becomes the leftmost dot.
                        for(int m=7;m>=0;m--){
                            int mask = 0x1;
                            if (((asc[asc_index] >> m)&mask)==1){
                                outByte[j][index] = 1;
                            }else {
                                outByte[j][index] = 0;
                            }
                            index++;
                        }
                        asc_index++;
                    }
                }
            }else{
                // The wide glyph's 72 bytes are consumed row by row here: row j takes bytes 3j to
                // 3j+2, giving 24 columns.
                byte zi[] = getPrintGB18030(inStr.substring(i,i+1));
                int asc_index = 0;
                for (int j=0; j < font_height; j++){
                    int index = offset;
                    for(int k=0; k<nums; k++){
                        for(int m=7;m>=0;m--){
                            int mask = 0x1;
                            if (((zi[asc_index] >> m)&mask)==1){
                                outByte[j][index] = 1;
                            }else {
                                outByte[j][index] = 0;
                            }
                            index++;
                        }
                        asc_index++;
                    }
                }
            }
            // Advances by the same width that was counted for this character, so glyphs never
            // overlap.
            offset += testChar[i] < 128 ? font_width : font_height;
        }

        return outByte;
    }


    //根据字符串绘制24点高的单行位图
    public Bitmap drawStringLine(String inStr, int inHeight) {
        // ASCII gets 12 columns and other characters get 24. For "A中" this gives 36, so the Bitmap
        // is 36 x 24 and pixels holds 864 ints.
        int allWidth = 0;
        char[] testChar = inStr.toCharArray();

        for(int i = 0;i<testChar.length;i++){
            if((int)testChar[i]<128){
                allWidth += all_24/2;
            }else {
                allWidth += all_24;
            }
        }

        // The height is the font_height field, 24.
        Bitmap b = Bitmap.createBitmap(allWidth, font_height, Bitmap.Config.ARGB_8888);
        int []pixels = new int [(allWidth) * (font_height)];
        int index_length = 0;
        for(int i=0;i<inStr.length();i++){
            int testChar2 = inStr.charAt(i);
                if(testChar2<128){
                    arr = new byte[font_height][font_width];

                    byte asc[] = read_a(inStr.charAt(i));
                    int asc_index = 0;

                    for (int j=0; j < font_height; j++){
                        int index = 0;
                        for(int k=0; k<1; k++){
                            // 每行12点: the glyph's 8 dots, then 4 blank ones
                            for(int m=7;m>=-4;m--){
                                int mask = 0x1;
                                if (m >= 0 && ((asc[asc_index] >> m)&mask)==1){
                                    // pixels is row-major with stride allWidth, so a dot lands at
                                    // row j, column index_length + index. A set bit becomes opaque
                                    // black, and every other position becomes opaque white.
                                    pixels[j*allWidth+index_length + index] = 0xFF000000;
                                }else {
                                    pixels[j*allWidth+index_length + index] = 0xFFFFFFFF;
                                }
                                index++;
                            }
                            asc_index++;
                        }
                    }
                    index_length += all_24/2;
                }else{
                    arr = new byte[all_24][all_24];
                    byte zi[] = getPrintGB18030(inStr.substring(i,i+1));
                    int asc_index = 0;

                    for (int j=0; j < all_24; j++){
                        int index = 0;
                        // Read by columns: column j takes all_2_4 bytes of 8 dots from the top, so
                        // all_24 columns consume all 72 bytes of the glyph.
                        for(int k=0; k<all_2_4; k++){
                            for(int m=7;m>=0;m--){
                                int mask = 0x1;
                                if (((zi[asc_index] >> m)&mask)==1){
                                    // In this loop, index is the row and j is the column, so each
                                    // byte fills 8 pixels downward.
                                    pixels[index*allWidth + index_length + j] = 0xFF000000;
                                }else {
                                    pixels[index*allWidth + index_length + j] = 0xFFFFFFFF;
                                }
                                index++;
                            }
                            asc_index++;
                        }
                    }
                    index_length += all_24;
                }
        }

        // Copies the whole buffer at once. The stride equals the width, so the rows are
        // contiguous.
        b.setPixels(pixels, 0 , allWidth, 0, 0, allWidth, font_height);
        return b;
    }

    /**
     * 获取指定字符Ascii C位图数组
     *
     * @param ch_char 需要读取的字符
     * @return byte[] bitmap数组
     */
    protected byte[] read_a(char ch_char) {
        byte[] b = null;
        InputStream is = null;
        try {
            // The array is allocated before the asset is opened, so an IOException yields 24 zero
            // bytes, which is a blank glyph.
            b = new byte[all_24];
            is = KMContext.getApplicationContext().getResources().getAssets().open(ASC24);
           // Glyph c starts at byte c*24; for example 'A' (65) starts at 1560.
           is.skip(ch_char * 24);
            is.read(b, 0, all_24);
            is.close();
            is = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    protected byte[] read(int ch_code, int cl_code) {
        byte[] b = null;
        try {
            // Subtracts 0xA0 from each byte and counts 94 entries per lead byte. For example
            // 0xB0,0xA1 gives 16 and 1, and an offset of (15*94 + 0)*72 = 101520.
            ch_code -= 0x00A0;
            cl_code -= 0x00A0;
            long l = ((ch_code - 1) * 94 + (cl_code - 1)) * all_48_192;
            int len = all_48_192;
            InputStream is = KMContext.getApplicationContext().getResources().getAssets().open(ZK24);
            is.skip(l);
            // b is allocated only after the asset opens, so any exception before that returns
            // null.
            b = new byte[len];
            is.read(b, 0, len);
            is.close();
        } catch (Exception e) {
        }
        return b;
    }

    protected int[] getByteCode(String resString) {

        int[] byteCode = new int[2];
        try {
            byte[] bs = resString.getBytes(this.ENCODE);
            // Converts the signed bytes to the range 0..255. If the string encodes to a single
            // byte, bs[1] throws, the catch logs the exception, and byteCode[1] stays 0.
            byteCode[0] = bs[0] < 0 ? bs[0] + 256 : bs[0];
            byteCode[1] = bs[1] < 0 ? bs[1] + 256 : bs[1];

        } catch (Exception e) {
            e.printStackTrace();
        }

        return byteCode;
    }


    private byte[] getPrintGB18030(String code) {
        int ch_code =0,cl_code=0;
        int ii=0;
        try {
            byte[] bs = code.getBytes(ENCODE);
            // The & 0xFF mask turns a signed byte into 0..255. If the encoding has only one byte,
            // the exception leaves cl_code at 0.
            ch_code=bs[0]&0xFF;
            cl_code=bs[1]&0xFF;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // If no branch matches, ii stays 0 and the first glyph in the file is read. This includes
        // any ch_code below 0x81.
        if ((ch_code >= 0xA1) && (ch_code <= 0xA9) && (cl_code >= 0xA1) )
         {
            // Indexes 0x5E (94) entries per lead byte. 0xA1,0xA1 gives 0, and 0xA9,0xFE gives
            // 0x5E*8 + 0x5D = 845.
            ii = ( 0x5E *(ch_code - 0xA1) + cl_code - 0xA1);
        }
        else if ((ch_code >= 0xA8) && (ch_code <= 0xA9) && (cl_code < 0xA1))
         {
            if (cl_code > 0x7F)
            {
                // Trail bytes above 0x7F shift down by one, so 0x7E and 0x80 get consecutive
                // indices.
                cl_code -= 1;
            }
            ii =  (0x34E + (0x60 * (ch_code - 0xA8)) + cl_code - 0x40);
        }
        else if ((ch_code >= 0xB0) && (ch_code <= 0xF7) && (cl_code >= 0xA1))
        {
            // For example 0xB0,0xA1 gives 0x40E = 1038.
            ii = (0x40E + ((ch_code - 0xB0) * 0x5E) + cl_code - 0xA1);
        }
        else if ((ch_code < 0xA1) && (ch_code >=0x81))
         {
            if (cl_code > 0x7F)
            {
                cl_code -= 1;
            }
            // For example 0x81,0x40 gives 1038 + 0 + 0x1A70 = 7806.
            ii = (0x40E + (0xBE*(ch_code - 0x81) + cl_code - 0x40) + 0x1A70);
        }
        else if ((ch_code >= 0xAA) && (cl_code < 0xA1) )
        {
            if (cl_code > 0x7F)
            {
                cl_code -= 1;
            }
            // For example 0xAA,0x40 gives 1038 + 0 + 0x3230 = 13886.
            ii =  (0x40E + (0x60*(ch_code - 0xAA) + cl_code - 0x40) + 0x3230);
        }

        byte arr[] = null;
        InputStream is = null;
        try {

            is = KMContext.getApplicationContext().getResources().getAssets().open(ZK24);
            // Each glyph takes 3*24 = 72 bytes, so index 1038 starts at byte 74736.
            is.skip(ii*3*24);
            // arr stays null when the asset cannot be opened, and that null is returned.
            arr = new byte[all_48_192];
            is.read(arr, 0, all_48_192);
            is.close();
            is = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

}

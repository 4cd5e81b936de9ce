/*
 * Draws text as 16-pixel-high glyphs read from two dot-matrix font files in the app's assets.
 * Characters below 128 get an 8×16 glyph of 16 bytes, indexed by character code. Other characters
 * are encoded as two GB2312 bytes, mapped to a glyph index, and read as a 16×16 glyph of 32 bytes.
 * resolveString turns the first character into a 0/1 matrix, while drawStringLine lays out a whole
 * string left to right as black on white.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brabevia.kmlib.kmcommon.view.KMContext;

import java.io.IOException;
import java.io.InputStream;

public class Font16{
 
    /**
     * The glyph loops use these: 16 rows and columns for a Chinese glyph, 2 bytes per row, 32
     * bytes per glyph, and 8×16 pixels in 16 bytes for an ASCII glyph.
     */
    private int all_16_32 = 16 ,all_2_4 = 2,all_32_128 = 32, font_width = 8, font_height = 16,all_16 = 16;
    /**
     * Holds the matrix from the last call. Each call allocates a new array, so a matrix already
     * returned is not changed later.
     */
    private byte[][] arr;
    private static final String ENCODE = "GB2312";
    private static final  String ZK16 = "font/HZK16.DOT",ASC16="font/ASC16.DOT";


    /**
     * 得到字符或者汉字的矩阵数组
     * @param str    汉字或者字符串
     * @return          字模
     */
    public byte[][] resolveString(String str){
        // Only the first character is used, and str must not be empty.
        if (str.charAt(0)<128){
            arr = new byte[font_height][font_width];
            byte[] bytes = read_a(str.charAt(0));
            int k=0;
            for(int i=0;i<16;i++){
                for(int j=0,areak =0;j<1;j++){
                    for(int m=0;m<8;m++){
                        int test = 7-m;
                        // Bit 7-m becomes column m, so the high bit is the leftmost pixel: the
                        // byte 0x81 gives 1,0,0,0,0,0,0,1.
                        if(((bytes[k]>>test) &0x1)==0x1){
                            arr[i][areak+m]=1;
                        }else{
                            arr[i][areak+m]=0;
                        }
                    }
                    k++;
                }
            }
        }else {
            arr = new byte[all_16_32][all_16_32];
            byte[] bytes = getPrintGB18030(str.substring(0,1));
            int k = 0;            //字符矩阵的字节数组index
            for(int i=0;i<all_16_32;i++){
                // Each row takes two bytes: byte 2i gives columns 0–7 and byte 2i+1 gives columns
                // 8–15.
                for(int j=0,areak = 0;j<all_2_4;j++,areak+=8){
                    for(int m=0;m<8;m++){
                        int test = 7-m;
                        if(((bytes[k]>>test) &0x1)==0x1){
                            arr[i][areak+m]=1;
                        }else{
                            arr[i][areak+m]=0;
                        }
                    }
                    k++;
                }
            }
        }
        return arr;
    }

    public  Bitmap drawStringLine(String str){
            // Each character below 128 adds 8 to the width and any other adds 16, so "A中" gives a
            // 24×16 bitmap.
            int totalwidth=0;
            for (int i=0;i<str.length();i++) {
                if (str.charAt(i)<128){
                    totalwidth +=8;
                }else{
                    totalwidth +=16;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(totalwidth, 16, Bitmap.Config.ARGB_8888);
            int[] pixels = new int[totalwidth*16];
            int startx=0;
            for (int i=0;i<str.length();i++) {
                if (str.charAt(i)<128){
                    arr = new byte[font_height][font_width];
                    byte[] bytes = read_a(str.charAt(i));
                    int k=0;
                    for(int y=0;y<16;y++){
                        for(int j=0,areak =0;j<1;j++){
                            for(int m=0;m<8;m++){
                                int test = 7-m;
                                if(((bytes[k]>>test) &0x1)==0x1){
                                    pixels[y*totalwidth+startx+areak+m]=Color.BLACK;
                                }else{
                                    pixels[y*totalwidth+startx+areak+m]=Color.WHITE;
                                }
                            }
                            k++;
                        }
                    }
                    startx +=8;
                }else {
                    arr = new byte[all_16_32][all_16_32];
                    byte[] bytes = getPrintGB18030(str.substring(i,i+1));
                    int k = 0;            //字符矩阵的字节数组index
                    for(int y=0;y<all_16_32;y++){
                        for(int j=0,areak = 0;j<all_2_4;j++,areak+=8){
                            for(int m=0;m<8;m++){
                                int test = 7-m;
                                // The index is row × totalwidth + glyph start + column, so in
                                // "A中", row 3, column 5 of 中 is at 3×24+8+5 = 85.
                                if(((bytes[k]>>test) &0x1)==0x1){
                                    pixels[y*totalwidth+startx+areak+m]=Color.BLACK;
                                }else{
                                    pixels[y*totalwidth+startx+areak+m]=Color.WHITE;
                                }
                            }
                            k++;
                        }
                    }
                    startx +=16;
                }
            }
            bitmap.setPixels(pixels,0,totalwidth,0,0,totalwidth,16);
            return bitmap;
    }
    /**
     * 读取字母或数字的字模数组
     * @param a   字符
     * @return    字模数组
     */
    protected byte[] read_a(char a){
        byte[] bytes = null;
        try{
            bytes = new byte[all_16];
            InputStream in = KMContext.getApplicationContext().getResources().getAssets().open(ASC16);
            // The file holds 16 bytes per code, so 'A' (65) starts at byte 1040. On an IOException
            // the array is already allocated, so an all-zero, blank glyph is returned.
            in.skip(16*a);
            in.read(bytes,0,all_16);
            in.close();
        }catch (IOException ex){
            ex.printStackTrace();
        }
        return bytes;
    }

    /**
     * 读取汉字的字模数组
     * @param area   区码
     * @param position 位码
     * @return 字模数组
     */
    protected byte[] read(int area, int position){
        // 16*16的汉字以32个字节进行存储
        // 区码和位码都从0xA1开始，减去160(0xA0)得到从1开始的区号和位号
        area=area -160;  //汉字区编码 即 在汉字库中的行数
        position=position-160; //汉字位编码 即汉字库中的列数
        byte[] bytes = null;
        try{

            InputStream in = KMContext.getApplicationContext().getResources().getAssets().open(ZK16);
            // The glyph index is (area−1)×94 + position−1, times 32 bytes. For 0xB0,0xA1 that is
            // area 16, position 1, index 1410, at byte 45120. If the asset cannot be opened, null
            // is returned.
            in.skip(all_32_128*((area-1)*94+position-1));
            bytes = new byte[all_32_128]; //一个汉字16*16 = 256位
            in.read(bytes,0, bytes.length);
            in.close();
        }catch(Exception ex){
        }
        return bytes;
    }

    /**
     * 以GB2312编码解析字符串中的汉字，一个汉字为两个字节长，分别取出两个字节编码即可
     * @param str  汉字字符串
     * @return    汉字的区位码
     */
    protected int[] getByteCode(String str){
        int[] byteCode = new int[2];
        try {
            byte[] tmp = str.getBytes(ENCODE); //尝试将输入数据以GB2312形式编码
            // Java bytes are signed, so 256 is added to negative values: -80 becomes 176 (0xB0).
            // If the text encodes to fewer than two bytes, the error is printed and the missing
            // code stays 0.
            if(tmp[0]<0){
                byteCode[0] = tmp[0]+256;
            }else {
                byteCode[0] = tmp[0];
            }
            if(tmp[1]<0){
                byteCode[1] = tmp[1]+256;
            }else {
                byteCode[1] = tmp[1];
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return byteCode;
    }
    /**
     * 按字库分区计算汉字在字库中的序号，并读取其字模
     */
    private byte[] getPrintGB18030(String str) {

        int offset = 0, gbk1 = 0, gbk2 = 0;
        try {

            byte[] tmp = str.getBytes(ENCODE); //尝试将输入数据以GB2312形式编码
            gbk1 = tmp[0] & 0xff;
            gbk2 = tmp[1] & 0xff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each branch maps a range of lead and trail bytes to a glyph index. For example,
        // 0xA1,0xA1 gives 0, and 0xB0,0xA1 takes the third branch for 1038, which is read from
        // byte 33216.
        if (gbk1 >= 0xa1 && gbk1 <= 0xa9 && gbk2 >= 0xa1) {
            offset = (gbk1 - 0xa1) * 94 + (gbk2 - 0xa1);
        } else if (gbk1 >= 0xa8 && gbk1 <= 0xa9 && gbk2 < 0xa1) {
            offset = (gbk1 - 0xa8) * 96 + (gbk2 - 0x40)
                    + 846;
            // Trail bytes above 0x7F are moved down by one: lead 0xA8 with trail 0x80 gives 64 +
            // 846 − 1 = 909.
            if (gbk2 > 0x7f) {
                --offset;
            }
        } else if (gbk1 >= 0xb0 && gbk1 <= 0xf7 && gbk2 >= 0xa1) {
            offset = (gbk1 - 0xb0) * 94 + (gbk2 - 0xa1)
                    + 1038;
        } else if (gbk1 < 0xa1 && gbk1 >= 0x81) {
            offset = (gbk1 - 0x81) * 190 + gbk2 + (-0x40)
                    + 1038 + 6768;
            if (gbk2 > 0x7f) {
                --offset;
            }
        } else if (gbk1 >= 0xaa && gbk2 < 0xa1) {
            offset = (gbk1 - 0xaa) * 96 + gbk2 + (-0x40)
                    + 1038 + 12848;
            if (gbk2 > 0x7f) {
                --offset;
            }
        }

        // If encoding failed or no range matched, offset is still 0 and the first glyph of the
        // file is read.
        long addr = offset;
        byte[] bytes = null;
        try {
            InputStream in = KMContext.getApplicationContext().getResources().getAssets().open(ZK16);
            in.skip(32 * addr);
            bytes = new byte[all_32_128];
            in.read(bytes,0, bytes.length);
            in.close();
        } catch (Exception ex) {
        }

        return bytes;
    }
}

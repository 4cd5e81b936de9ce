/*
 * Renders a QR, Data Matrix or PDF417 symbol into originBmp and then stores a rotated copy.
 * buildBitmap() turns the barcodeType, encoding and errorCorrectionLevel codes into a ZXing
 * format, a charset name and a correction level. It then calls create2DImage() and, if logoBmp is
 * set, paints the logo over the centre third. create2DImage() encodes with ZXing hints and, when
 * autoexpand is non-zero, stretches the symbol to fill the requested size inside the margin.
 */
package com.brabevia.kmlib.kmcommon.draws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class DrawsBarcode2d extends DrawsBase {
    private Bitmap logoBmp;
    private int barcodeType;

    private int encoding;//0 utf-8, 2 gbk, 3 iso-8859-1
    private int errorCorrectionLevel;//0 --7% 1--15%  2--25% 3--30%
    private int version = 0;//0 自动
    private int margin;//留边
    private int autoexpand;//自动放大填充
    public DrawsBarcode2d(float left, float top, int orientation,String content,
                          int barcodeType,int encoding,int version,int errorCorrectionLevel,int margin,
                          int autoexpand,Bitmap imgbmp) {
        super(left, top, orientation);
        this.barcodeType    = barcodeType;
        this.data           = content;
        this.encoding       = encoding;
        this.version = version;
        this.errorCorrectionLevel  = errorCorrectionLevel;
        this.margin = margin;
        this.autoexpand = autoexpand;
        this.logoBmp        = imgbmp;
    }
    public void buildBitmap(){
        super.buildBitmap();
        BarcodeFormat format = BarcodeFormat.QR_CODE;
        // Any code other than 1 or 2 keeps QR_CODE.
        switch (barcodeType){
            case 1:format = BarcodeFormat.DATA_MATRIX;break;
            case 2:format = BarcodeFormat.PDF_417;break;
        }
        String charset  = "utf-8";
        // Any code other than 2 or 3, including 1, keeps utf-8.
        switch (encoding){
            case 2:charset = "gbk";break;
            case 3:charset = "iso-8859-1";break;
        }
        // Codes 0 to 2 select L, M and Q; any other value, such as 3, keeps H.
        ErrorCorrectionLevel t_errorCorrectionLevel = ErrorCorrectionLevel.H;
        switch (errorCorrectionLevel){
            case 0:t_errorCorrectionLevel = ErrorCorrectionLevel.L ;break;
            case 1:t_errorCorrectionLevel = ErrorCorrectionLevel.M;break;
            case 2:t_errorCorrectionLevel = ErrorCorrectionLevel.Q ;break;
        }

        originBmp = create2DImage(data,(int)width,(int)height,format,charset,margin,autoexpand,version,t_errorCorrectionLevel);
        // A null result from create2DImage() skips the logo.
        if (originBmp!=null){

            if (logoBmp!=null){
                int w = originBmp.getWidth();
                Rect src = new Rect(0, 0, logoBmp.getWidth(), logoBmp.getHeight());
                // The box is built from the width alone and covers the middle third. For example,
                // w 300 places the logo from (100,100) to (200,200).
                Rect dst = new Rect(w/3,w/3,w-w/3,w-w/3);
                Canvas canvas = new Canvas(originBmp);
                canvas.drawBitmap(logoBmp, src, dst, null);
            }
        }

      // The copy is taken after the logo is drawn, so the logo turns with the symbol.
      rotatedBmp = KMBitmap.bmpRotate( originBmp,rotation);
    }

    private  Bitmap create2DImage(String contents, int width1D, int height1D,BarcodeFormat format,String inCharset,int margine,int  autoExpand,int verion,ErrorCorrectionLevel errorCorrectionLevel) {
        // Only the three 2D formats are encoded; any other format returns null.
        if(format!=BarcodeFormat.QR_CODE && format!=BarcodeFormat.DATA_MATRIX && format!=BarcodeFormat.PDF_417 ){
            return null;
        }
        try {
            // Null or empty content returns null without encoding.
            if (contents == null || "".equals(contents) || contents.length() < 1) return null;

            // 创建编码提示
            Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
            // 设置纠错等级
            hashtable.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            // 设置编码
            hashtable.put(EncodeHintType.CHARACTER_SET, inCharset);
            // 设置边框大小
            hashtable.put(EncodeHintType.MARGIN, margine);
            // QR_VERSION is added only for a positive version, so 0 leaves the choice to the
            // writer.
            if (verion>0) {    hashtable.put( EncodeHintType.QR_VERSION, verion); }

            Bitmap bmp;
            int width = width1D;
            int height= height1D;

        	BitMatrix matrix = null;
        	switch(format){
        		// The matrix size can differ from the requested one, so the real size is read back
        		// below.
        		case QR_CODE:  {QRCodeWriter qrCodeWriter = new QRCodeWriter();matrix = qrCodeWriter.encode(contents, format, width1D, height, hashtable);} break;
        		case DATA_MATRIX: {DataMatrixWriter qrCodeWriter = new DataMatrixWriter();matrix =  qrCodeWriter.encode(contents, format, width1D, height, hashtable);}  break;
        		case PDF_417: {PDF417Writer qrCodeWriter = new PDF417Writer();matrix =  qrCodeWriter.encode(contents, format, width1D, height, hashtable);} break;
        	}
            width    = matrix.getWidth();
            height   = matrix.getHeight();
            int[] pixels = new int[width * height];
            // minc0 and minr0 hold the column and row of the first dark cell found while scanning
            // rows top to bottom and each row left to right.
            boolean isfirst = true;
            int minc0 = 0;
            int minr0 = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                    	if (isfirst){
                    		minc0 = x;
                    		minr0 = y;
                    		isfirst = false;
                    	}
                    	pixels[y * width + x] = Color.BLACK;
                    }else {
                     	 pixels[y * width + x] = Color.WHITE;
                     }
                }
            }
            
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);
            // The symbol is stretched only when autoExpand is non-zero and the symbol is smaller
            // than requested or starts after column 0.
            if (autoExpand!=0 && (width<width1D || height<height1D || minc0>0)){
                 Bitmap bmp1 = Bitmap.createBitmap(width1D,height1D, Bitmap.Config.ARGB_8888);
                 Canvas can = new Canvas(bmp1);
                 // The source drops minc0 columns and minr0 rows from each side, and the
                 // destination leaves margine pixels on each side. For example, a 250-pixel matrix
                 // with minc0 16, drawn into 300 with margine 4, maps (16,16)-(234,234) onto
                 // (4,4)-(296,296). Pixels outside dst stay transparent.
                 Rect src = new Rect(minc0,minr0,width-minc0,height-minr0);
                 Rect dst = new Rect(margine,margine,width1D-margine,height1D-margine);
                 can.drawBitmap(bmp,src,dst,null);
                 bmp = bmp1;
             }

            return bmp;
        } catch (WriterException e) {
        	e.printStackTrace();
        }
        return null;
    }
}

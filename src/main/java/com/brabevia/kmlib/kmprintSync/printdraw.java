/*
 * Builds a print label as an in-memory bitmap and hands it to the printer. startjob must run
 * first: it creates a white canvas of w*8 by h*8 pixels. The draw methods other than drawEAN13
 * multiply their unit coordinates by 8 and do nothing while no canvas exists. Lines, shapes and
 * images are drawn straight onto that canvas, while barcodes, QR codes and text are first rendered
 * into their own bitmaps by the static helpers (ZXing for the codes) and then copied onto it.
 * commitjob rotates the finished canvas by the job rotation and passes it, with its size in units,
 * to the PrinterInstance singleton.
 */
package com.brabevia.kmlib.kmprintSync;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.brabevia.kmlib.kmcommon.utils.EAN13;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class printdraw {
	/**
	 * Label canvas state set by startjob; it stays null until then, which makes the draw methods
	 * return without drawing.
	 */
	private Bitmap mBitmap = null;

	private Canvas mCanvas = null;

	private int mbmpW = 0;
	private int mbmpH = 0;

	/**
	 * Degrees applied to the whole label only when the bitmap is fetched, not while drawing.
	 */
	private int mrotation = 0;
	
	/**
	 * Defaults in units: a 0.2 line becomes a 1.6-pixel stroke and text size 8 becomes 64 pixels
	 * once multiplied by 8.
	 */
	private float linesize=0.2f;
	private float textsize=8;

	public Bitmap getprintbitmap()
	{
		if(null==mBitmap)
		{
			return null;
		}
		// Each call returns a new rotated copy; for 90 or 270 degrees the width and height swap.
		Matrix matrix = new Matrix(); 
		matrix.postRotate(mrotation);
		
		return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true); 
	}

	public void startjob(int w, int h) {
		this.startjob(w, h,0);
	}

	public void startjob(int w,int h,int rotation) {
		int w8=w*8;
		int h8=h*8;
		// Example: startjob(40, 30) gives a 320 x 240 pixel bitmap.
		mBitmap = Bitmap.createBitmap(w8, h8, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		// 画布全部填充白色
		Paint mpaint = new Paint(); // 建立画笔
		// A new ARGB_8888 bitmap starts fully transparent, so this fill gives the label its white
		// background.
		mpaint.setColor(Color.WHITE);
		mpaint.setStyle(Style.FILL);
		RectF rect=new RectF(0, 0, w8,h8);
		mCanvas.drawRect(rect, mpaint);
		mrotation=rotation;
	}

	public boolean commitjob() {
		if(null==mBitmap)
			return false;
		Bitmap b=getprintbitmap();
		// Example: startjob(40, 30, 90) gives 320 x 240 pixels, rotated to 240 x 320, so
		// printLabel receives w = 30 and h = 40 units.
		int w=b.getWidth()/8;
		int h=b.getHeight()/8;

		// Returns false without printing when no printer instance exists; the drawn canvas is
		// kept.
		if(null==PrinterInstance.getInstance())
			return false;

		return PrinterInstance.getInstance().printLabel(b,w,h);
	}

	public void drawimage(Bitmap bitmap,int x, int y,int w,int h){
		if (null != mCanvas)
		{
			Rect src = new Rect(0, 0,bitmap.getWidth(),bitmap.getHeight());
			// The whole source image is scaled into the target rectangle. bitmap is not recycled
			// here.
			RectF dst = new RectF(x*8, y*8, (x+w)*8, (y+h)*8);
			Paint paint = new Paint();
			mCanvas.drawBitmap(bitmap, src, dst, paint);
		}
	}

	
	public void drawqrcode(String content,int x,int y,int qrcode_size)
	{
		if (null != mCanvas)
		{
			// The code is drawn as a square with qrcode_size*8 pixels per side, its top-left at
			// (x*8, y*8).
			qrcode_bmp_draw(mCanvas,content,x*8,y*8,qrcode_size*8);
		}		
	}

	public void drawbarcode(String data,int x,int y,int h,int w,int barcodetype)
	{
		if(null!=mCanvas)
		{
			// h*8 becomes the requested width of the barcode bitmap and w*8 its requested height.
			barcode1d_bmp_draw(mCanvas,data,x*8,y*8,h*8,w*8,barcodetype,0);
		}
	}
	public void drawbarcode(String data,int x,int y,int h,int w,int barcodetype,int rotation)
	{
		if(null!=mCanvas)
		{
			barcode1d_bmp_draw(mCanvas,data,x*8,y*8,h*8,w*8,barcodetype,rotation);
		}
	}
	//此方法可以画直线、实线和虚线，用linetype来判断
	public void drawline(int startX, int startY, int endX, int endY, int linetype)
	{
		if(null!=mCanvas)
		{
			// Line type 1 gives a dash pattern of 24 pixels on and 16 off, already in pixels and
			// not multiplied by 8; any other type draws a solid line.
			line_bmp_draw(mCanvas,startX*8,startY*8,endX*8,endY*8,this.linesize*8,linetype,24,16);
		}
	}
	//此方法可以画直线、实线和虚线，用linetype来判断
	public void drawline(int startX, int startY, int endX, int endY, int linetype,float thin)
	{
		if(null!=mCanvas)
		{
			line_bmp_draw(mCanvas,startX*8,startY*8,endX*8,endY*8,thin*8,linetype,24,16);
		}
	}
	//此方法可以画虚线，通过不同的参数定义线条的样式
	public void drawline(int startX, int startY, int endX, int endY,int spaceon, int spaceoff) {
		if(null!=mCanvas)
		{
			// Always dashed (type 1); here the on and off lengths are in units and are scaled by
			// 8.
			line_bmp_draw(mCanvas,startX*8,startY*8,endX*8,endY*8,this.linesize*8,1,spaceon*8,spaceoff*8);
		}
	}
	//此方法可以画虚线，通过不同的参数定义线条的样式
	public void drawline(int startX, int startY, int endX, int endY,float thin,int spaceon, int spaceoff) {
		if(null!=mCanvas)
		{
			line_bmp_draw(mCanvas,startX*8,startY*8,endX*8,endY*8,thin*8,1,spaceon*8,spaceoff*8);
		}
	}
	//此方法可以画圆形，density为圆的半径,filltype为是否填充，0为不填充，1为填充
	public void drawcircular(int x,int y, int density, int filltype) {
		if(null!=mCanvas)
		{
			// (x, y) is the center; the stroke width only matters when filltype is not 1.
			shape_bmp_drawcircular(mCanvas,x*8,y*8,density*8,this.linesize*8,filltype);
		}
	}
	//此方法可以画圆形，density为圆的半径,filltype为是否填充，0为不填充，1为填充
	public void drawcircular(int x,int y, int density, int filltype,float thin) {
		if(null!=mCanvas)
		{
			shape_bmp_drawcircular(mCanvas,x*8,y*8,density*8,thin*8,filltype);
		}
	}
	//此方法可以画椭圆，通过xDen和yDen来设定，xDen为长为毫米单位，yDen为宽为毫米单位，filltype为填充，0为不填充，1为填充
	public void drawellipse(int x,int y,int xDen, int yDen, int filletype) {
		if(null!=mCanvas)
		{
			// The oval fills the box from (x, y) to (x + xDen, y + yDen), so xDen and yDen are its
			// full width and height, not radii.
			shape_bmp_drawellipse(mCanvas,x*8,y*8,(x+xDen)*8,(y+yDen)*8,this.linesize*8,filletype);
		}
	}
	//此方法可以画椭圆，通过xDen和yDen来设定，xDen为长为毫米单位，yDen为宽为毫米单位，filltype为填充，0为不填充，1为填充
	public void drawellipse(int x,int y,int xDen, int yDen, int filletype,float thin) {
		if(null!=mCanvas)
		{
			shape_bmp_drawellipse(mCanvas,x*8,y*8,(x+xDen)*8,(y+yDen)*8,thin*8,filletype);
		}
	}
	//此方法可以画圆角矩形，通过xSize和ySize来设定，xSize为长为毫米单位，ySize为宽为毫米单位，filltype为填充，0为不填充，1为填充
	public void drawrectangle(int x,int y,int xSize,int ySize, int arc,int filltype) 
	{
		if(null!=mCanvas)
		{
			// arc is used as the corner radius in pixels without the factor of 8; for example, arc
			// 16 gives corners 2 units round.
			shape_bmp_drawrectangle(mCanvas, x*8, y*8, (x+xSize)*8, (y+ySize)*8, arc, this.linesize*8, filltype);
		}
	}
	//此方法可以画圆角矩形，通过xSize和ySize来设定，xSize为长为毫米单位，ySize为宽为毫米单位，filltype为填充，0为不填充，1为填充
	public void drawrectangle(int x,int y,int xSize,int ySize, int arc,int filltype,float thin)
	{
		if(null!=mCanvas)
		{
			shape_bmp_drawrectangle(mCanvas, x*8, y*8, (x+xSize)*8, (y+ySize)*8, arc, thin*8, filltype);
		}
	}
	public float getTextsize() {
		return this.textsize;
	}

	public float getLinesize() {
		return linesize;
	}

	public void setLinesize(float linesize) {
		this.linesize = linesize;
	}

	public void setTextsize(float textsize) {
		this.textsize = textsize;
	}

	//以bmp方式画一条线
	public static void line_bmp_draw(Canvas canvas, int xStart, int yStart, int xEnd, int yEnd,float thickness,int lineType,int spaceon, int spaceoff)
	{
		Paint mpaint = new Paint(); // 建立画笔
		// Uses the default Paint color, black; the dash phase of 1 shifts the start of the pattern
		// by one pixel.
		mpaint.setStrokeWidth(thickness);
		if(1==lineType)
		{
			PathEffect effects=new DashPathEffect(new float[]{spaceon, spaceoff},1); 
			mpaint.setPathEffect(effects);
		}
		canvas.drawLine(xStart, yStart, xEnd, yEnd, mpaint);
	}

	public static void shape_bmp_drawcircular(Canvas canvas,int xD, int yD,int xDen,float thickness, int filletype)
	{
		Paint mpaint = new Paint(); // 建立画笔
		mpaint.setStrokeWidth(thickness);
		// Any filletype other than 1 draws an outline.
		if(1==filletype)
		{
			mpaint.setStyle(Style.FILL);
		}else
		{
			mpaint.setStyle(Style.STROKE);
		}	
		canvas.drawCircle(xD, yD, xDen, mpaint);

	}

	public static void shape_bmp_drawellipse(Canvas canvas, int xD, int yD,int xU, int yU,float thickness, int filletype)
	{
		Paint mpaint = new Paint(); // 建立画笔
		mpaint.setStrokeWidth(thickness);
		if(1==filletype)
		{
			mpaint.setStyle(Style.FILL);
		}else
		{
			mpaint.setStyle(Style.STROKE);
		}	
		RectF oval3 = new RectF(xD, yD, xU, yU);
		canvas.drawOval(oval3, mpaint);
	}

	public static void shape_bmp_drawrectangle(Canvas canvas, int xD, int yD,int xU, int yU,int dot, float thickness, int filletype)
	{
		Paint mpaint = new Paint(); // 建立画笔
		mpaint.setStrokeWidth(thickness);
		if(1==filletype)
		{
			mpaint.setStyle(Style.FILL);
		}else
		{
			mpaint.setStyle(Style.STROKE);
		}	
		RectF oval3 = new RectF(xD, yD, xU, yU);
		// dot is used for both corner radii, giving circular corners.
		canvas.drawRoundRect(oval3, dot, dot, mpaint);
	}

	/**
	 * Renders the 1D code at its cropped size, optionally rotated, and draws it with its top-left
	 * at (xD, yD); returns false when encoding fails.
	 */
	public static boolean barcode1d_bmp_draw(Canvas canvas,String data, int xD, int yD, int xSize, int ySize,int barcodetype,int rotation)
	{		
		Bitmap b1=bmp_createbarcode1d(data,xSize,ySize,barcodetype);
		if(null==b1)
			return false;
		Bitmap b2=null;
		if(0!=rotation)
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			b2=Bitmap.createBitmap(b1, 0, 0, b1.getWidth(),b1.getHeight(), matrix, true);
			if(null==b2)
				return false;
		}else{
			b2=b1;
		}
		Paint paint = new Paint();
		canvas.drawBitmap(b2, xD, yD, paint);

		// b2 is b1 itself when rotation is 0, so in that case recycling here frees the encoded
		// bitmap.
		if(!b2.isRecycled())
		{
			b2.recycle();
		}	
		return true;
	}

	/**
	 * nXx and nYy are used directly as pixel positions, without the factor of 8, and the canvas is
	 * not checked here, so a call before startjob ends in the catch and returns false.
	 */
	public boolean drawEAN13(String leader,String trailer,int nXx,int nYy,int width,int barheight,int textfontsize)
	{
		try{
			
			EAN13 ean13=new EAN13();
			ean13.setData(leader, trailer, textfontsize);
			Bitmap bmp=ean13.getBitmap(width,barheight);
			if(bmp !=null)
			{
				mCanvas.drawBitmap(bmp,nXx,nYy,new Paint());
				if(!bmp.isRecycled())
				{
					bmp.recycle();
				}
				return true;
			}
			return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The encoded matrix is cropped to its dark modules, so drawing it back into a qrcode_size
	 * square stretches the code to fill the square with no quiet zone.
	 */
	public static boolean qrcode_bmp_draw(Canvas canvas,String content,int xD,int yD,int qrcode_size)
	{
		Bitmap b1=bmp_create2(content,qrcode_size);
		if(null==b1)
			return false;
		Rect src = new Rect(0, 0,b1.getWidth(),b1.getHeight());
		Rect dst = new Rect(xD, yD, xD+qrcode_size, yD+qrcode_size);
		Paint paint = new Paint();
		canvas.drawBitmap(b1, src, dst, paint);
		return true;
	}

	// 生成QRBitMatrix对象
	private static Bitmap bmp_create2(String content,int qrcode_size) {
		MultiFormatWriter qrCodeWriter = null;
		BitMatrix bitMatrix = null;
		Map<EncodeHintType, Object> hints = new HashMap<>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// UTF-8 content encoding and the highest error correction level, H.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		try {
			// 生成二维码矩阵信息
			qrCodeWriter=new MultiFormatWriter();
			bitMatrix = qrCodeWriter.encode(content,
					BarcodeFormat.QR_CODE, qrcode_size, qrcode_size,hints);
		} catch (final WriterException e) {
			e.printStackTrace();
		}
		// A WriterException leaves bitMatrix null, which becomes a null bitmap and then a false
		// from qrcode_bmp_draw.
		if (bitMatrix == null)
			return null;
		return bitMatrix2Bitmap2(bitMatrix);
	}

	private static Bitmap bitMatrix2Bitmap2(final BitMatrix matrix) 
	{
		// margin is the white border, in matrix cells, that updateBit2 keeps on each side; 0 crops
		// all of it.
		final int margin = 0;// 加白边
		BitMatrix matrix1 = updateBit2(matrix, margin);
		final int w = matrix1.getWidth();
		final int h = matrix1.getHeight();
		final int[] rawData = new int[w * h];
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				final int color = matrix1.get(i, j) ? Color.BLACK : Color.WHITE;
				// Pixels are stored row by row: cell (i, j) goes to index i + j*w.
				rawData[i + (j * w)] = color;
			}
		}
		// RGB_565 has no alpha, so white cells are opaque when drawn onto the label.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);		
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static BitMatrix updateBit2(BitMatrix matrix, int margin) {
		final int tempM = margin * 2;
		// rec holds the left, top, width and height of the area covering all set cells.
		final int[] rec = matrix.getEnclosingRectangle(); // 获取二维码图案的属性
		final int resWidth = rec[2] + tempM;
		final int resHeight = rec[3] + tempM;
		final BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
		resMatrix.clear();
		for (int i = margin; i < resWidth - margin; i++) { // 循环，将二维码图案绘制到新的bitMatrix中
			for (int j = margin; j < resHeight - margin; j++) {
				// Example: rec = {4, 4, 25, 25} with margin 0 gives a 25 x 25 matrix in which cell
				// (i, j) copies (i + 4, j + 4).
				if (matrix.get(i - margin + rec[0], j - margin + rec[1])) {
					resMatrix.set(i, j);
				}
			}
		}
		return resMatrix;
	}

	private static Bitmap bmp_createbarcode1d(String data,int xSize, int ySize,int barcodetype)
	{
		
		Map<EncodeHintType, Object> hints = new HashMap<>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		BitMatrix bitMatrix=null;
		// barcodetype is an index into BarcodeFormat.values(), so its meaning follows the order of
		// that enum; negative or too-large values give null.
		if(0>barcodetype)
			return null;
		try
		{
			if(barcodetype>BarcodeFormat.values().length-1)
				return null;

			MultiFormatWriter writer=new MultiFormatWriter();
			bitMatrix = writer.encode(data,
					BarcodeFormat.values()[barcodetype], xSize, ySize,hints);
			if (bitMatrix == null)
				return null;
		}catch (final WriterException writerException) {
			writerException.printStackTrace();
			return null;
		}catch (final IllegalArgumentException illegalArgumentException) {
			illegalArgumentException.printStackTrace();
			return null;
		}catch (final RuntimeException runtimeException) {
			runtimeException.printStackTrace();
			return null;
		}
		// Same crop and conversion as the QR path, so the bars are drawn at their cropped size,
		// which can be smaller than xSize by ySize.
		return bitMatrix2Bitmap(bitMatrix);
	}

	private static Bitmap bitMatrix2Bitmap(final BitMatrix matrix) 
	{
		final int margin = 0;// 加白边
		BitMatrix matrix1 = updateBit(matrix, margin);
		final int w = matrix1.getWidth();
		final int h = matrix1.getHeight();
		final int[] rawData = new int[w * h];
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				final int color = matrix1.get(i, j) ? Color.BLACK : Color.WHITE;
				rawData[i + (j * w)] = color;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);		
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static BitMatrix updateBit(BitMatrix matrix, int margin) {
		final int tempM = margin * 2;
		final int[] rec = matrix.getEnclosingRectangle(); // 获取二维码图案的属性
		final int resWidth = rec[2] + tempM;
		final int resHeight = rec[3] + tempM;
		final BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
		resMatrix.clear();
		for (int i = margin; i < resWidth - margin; i++) { // 循环，将二维码图案绘制到新的bitMatrix中
			for (int j = margin; j < resHeight - margin; j++) {
				if (matrix.get(i - margin + rec[0], j - margin + rec[1])) {
					resMatrix.set(i, j);
				}
			}
		}
		return resMatrix;
	}

	public void drawText(String argString,int xD, int yD, int xDen, int yDen)
	{
		if (null != mCanvas)
		{
			// The box is xDen by yDen units; 0 for either side lets bmpcreateText size that side
			// to the text.
			doDrawText(mCanvas,argString, xD*8, yD*8, xDen*8, yDen*8,this.textsize*8,0);
		}
	}
	public void drawText(String argString,int xD, int yD, int xDen, int yDen,float BaseWidth)
	{
		if (null != mCanvas)
		{
			doDrawText(mCanvas,argString, xD*8, yD*8, xDen*8, yDen*8,BaseWidth*8,0);
		}
	}
	public void drawText(String argString,int xD, int yD, int xDen, int yDen,int rotation)
	{
		if (null != mCanvas)
		{
			doDrawText(mCanvas,argString, xD*8, yD*8, xDen*8, yDen*8,this.textsize*8,rotation);
		}
	}
	public void drawText(String argString,int xD, int yD, int xDen, int yDen,float BaseWidth,int rotation)
	{
		if (null != mCanvas)
		{
			doDrawText(mCanvas,argString, xD*8, yD*8, xDen*8, yDen*8,BaseWidth*8,rotation);
		}
	}


	public static boolean doDrawText(Canvas canvas,String argString, int xD, int yD, int xDen, int yDen,
									float BaseWidth,int rotation)
	{
		Bitmap b1=bmpcreateText(argString, xDen, yDen, BaseWidth);
		if(null==b1)
		{
			return false;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		// Rotation 0 still makes a copy; a rotation swaps or enlarges the box before alignment.
		Bitmap b2=Bitmap.createBitmap(b1, 0, 0, b1.getWidth(),b1.getHeight(), matrix, true);
		// Vertical alignment against yD comes from the shared PrinterInstance_IMG.Vertical value:
		// 0 or an unknown value puts the top at yD, 1 centers the box on yD, and 2 puts its bottom
		// at yD; for example, a 64-pixel box with 1 starts at yD - 32.
		switch(PrinterInstance_IMG.Vertical)
		{
			case 0:
				canvas.drawBitmap(b2,xD,yD, new Paint());
				break;
			case 1:
				canvas.drawBitmap(b2,xD,yD - b2.getHeight()/2, new Paint());
				break;
			case 2:
				canvas.drawBitmap(b2,xD,yD - b2.getHeight(), new Paint());
				break;
			default:
				canvas.drawBitmap(b2,xD,yD, new Paint());
		}
		return true;
	}

	// 通过代码获取到想要的Bitmap位图信息
	private static Bitmap bmpcreateText(String content, int xDen, int yDen,
										float BaseWidth) {
		// The appended newline makes every line, the last included, end at a newline or an
		// overflow, so each getSingleLineData call returns a count of at least 1 and the loops
		// below advance.
		String tmpContent = content.replaceAll("\r", "") + "\n";
		char[] textChar = tmpContent.toCharArray();
		if (xDen == 0) {
			Paint p = new Paint();
			p.setTextSize(BaseWidth);
			// With no width given, the box is as wide as the whole text measured as one run.
			xDen = (int) p.measureText(tmpContent);
		}

		if (yDen == 0) {
			Paint p=new Paint();
			int posy=0;
			int poss=0;
			while (poss < textChar.length) {				
				p.setTextSize(BaseWidth);
				float[] para = getSingleLineData(0, poss, textChar, xDen, p);
				poss += (int)para[2];
				posy++;
			}	
			FontMetrics fm = p.getFontMetrics();
			// Example: three lines with a font whose bottom minus top is 70 pixels give a
			// 210-pixel-tall bitmap; bottom - top is at least the descent - ascent step used for
			// drawing.
			yDen=(int)(posy*(fm.bottom-fm.top));
		}		
		Bitmap bitmap = Bitmap.createBitmap(xDen,yDen, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		float hscalespace = 0;
		float textsize = BaseWidth;

		paint.setTextSize(textsize);
		FontMetrics fontMetrics = paint.getFontMetrics();
		// Lines are spaced by descent - ascent, and each baseline sits at posy - ascent, so glyph
		// tops start at posy.
		float step = fontMetrics.descent - fontMetrics.ascent;

		float posx;
		int poss = 0;
		float posy = 0;

		while (poss < textChar.length) {
			float[] para = getSingleLineData(0, poss, textChar, xDen, paint);
			hscalespace = para[1];
			posx = para[0]; // margin+left
			for (int i = 0; i < (int) para[2]; i++) {
				// Characters are drawn one at a time so the justify spacing can go between them;
				// the newline counted in para[2] is passed to drawText as well.
				canvas.drawText(String.valueOf(textChar[poss + i]), posx, posy - fontMetrics.ascent, paint);
				posx += (paint.measureText(String.valueOf(textChar[poss + i])) + hscalespace);
			}
			poss += (int) para[2];
			posy += step;
		}	
		return bitmap;
	}


	/**
	 * Returns {left offset, per-character spacing, characters consumed} for the line starting at
	 * index s within width xD, with p set to the target text size; text must end in a newline, or
	 * the final line returns a count of 0.
	 */
	public static float[] getSingleLineData(int hscale, int s, char textOffPerLine[], int xD, Paint p) {
		float lineRealWidth = 0;
		int charLength = 0;
		float _hscale = hscale;
		// 1 when the line ends at a newline character, which is counted in charLength
		int endsWithNewline = 0;
		int i = 0;
		for (i = s; i < textOffPerLine.length; i++) {
			float charwidth = p.measureText(String.valueOf(textOffPerLine[i]));
			if (textOffPerLine[i] == '\n') {
				charLength = i + 1 - s;
				endsWithNewline = 1;
				break;
			}
			// The character that would overflow is left for the next line, except the line's first,
			// so that every line advances. A newline is checked first, so it ends the line even
			// when it would overflow.
			if (i > s && lineRealWidth + charwidth > xD) {
				charLength = i - s;
				break;
			}
			lineRealWidth += charwidth;
			// hscale is a fixed extra spacing per character; bmpcreateText passes 0.
			lineRealWidth += hscale;
		}
		float posX = 0f;
		// Alignment comes from the shared PrinterInstance_IMG.Horizontal value: 0 left, 1 center,
		// 2 right, and 3 spreads the leftover width over the gaps between visible characters; a
		// line that fills xD keeps offset 0 and spacing hscale.
		if (lineRealWidth < xD) {
			
			switch(PrinterInstance_IMG.Horizontal)
			{
			case 0:
				break;
			case 1:
				posX = (xD - lineRealWidth) / 2;
				break;
			case 2:
				posX = xD - lineRealWidth;
				break;
			case 3:
				// Example: xD 100, width 80 and line "abcd\n" give charLength 5 and 3 gaps, so
				// each gap gets 20/3, about 6.7 pixels, on top of hscale.
				_hscale = hscale + (xD - lineRealWidth)/ (charLength-1 - endsWithNewline) ;
				break;
		}}

		float para[] = new float[3];
		para[0] = posX;
		para[1] = _hscale;
		para[2] = charLength;
		return para;
	}	
}

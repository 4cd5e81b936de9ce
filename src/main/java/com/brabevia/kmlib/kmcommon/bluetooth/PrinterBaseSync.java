/*
 * Base for a synchronous printer link over a Bluetooth socket. It keeps the connection state,
 * printer parameters, target device and socket streams, while subclasses supply connecting, raw
 * reads and writes, queries and printing. State and device fields are guarded by Lock, and
 * setPrinterConnStatus both stores a new state and reports it to the callback. Writes go through
 * mWriter via chkwrite and chkflush, which return false when no writer exists. Two helpers turn a
 * DPI into a dot-line count and classify printability codes.
 */
package com.brabevia.kmlib.kmcommon.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.device.PrinterParam;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmprinter.IKMPrinterCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class PrinterBaseSync{
	protected static final String LOG_TAG = "TXX_Synchronous";
	protected static final int MM_NUMBER = 3;
	
	protected Context m_context = null;
	protected volatile PrinterParam mPrinterParam = null;
	protected volatile PrinterParam mCurPrinterParam = null;
	protected volatile PrinterConnStatus mDeviceConnState = null;
	/**
	 * A string literal is interned, so every instance of this class synchronizes on the same
	 * monitor object.
	 */
	protected final String Lock = "T1-20SynchronousLock";
	
    protected volatile PrinterStatus mPrinterState;
    protected volatile long mErrorTimeout;  
    protected volatile int mBufferSize = 0;    
    protected volatile byte[] mRevDataBuffer;  
    protected volatile int mRevDataBufferOffset = 0;  
    protected volatile PrinterDevice mDevice = null;
    IKMPrinterCallback m_callback = null;   
    
    protected volatile BluetoothSocket mBluetoothSocket = null;
    protected volatile InputStream mInputStream = null;
    protected volatile OutputStream mOutputStream = null;
    protected volatile SocketWriter mWriter = null;
    protected volatile SocketReader mReader = null;
	public PrinterBaseSync() {
		// With no context and no callback, state changes are stored but never reported.
		this(null, null);
	}
	public PrinterBaseSync(Context context, IKMPrinterCallback callback) {
		m_context = context;
		m_callback = callback;
	}	
	protected void setPrinterConnStatus(PrinterConnStatus state) {
		synchronized (Lock) {
			mDeviceConnState = state;
			// The callback runs while Lock is held, so a slow listener blocks every other thread
			// reading the state; the message passed is always empty.
			if(m_callback != null)
				m_callback.onConnStateChange(mDevice, state, "");
		}
	}
	
	public PrinterConnStatus getPrinterConnStatus() {
		synchronized (Lock) {
			return mDeviceConnState;
		}
	}
	public PrinterStatus getPrinterStatus() {
		return mPrinterState;
	}
	
	public boolean isConnecting() {
		synchronized (Lock) {
			// True only when the stored state is exactly Connecting; a null state counts as not
			// connecting.
			if(mDeviceConnState == null || mDeviceConnState != PrinterConnStatus.Connecting)
				return false;
		}
		return true;
	}
	
	protected void setPrinterParamValue(PrinterParam devParam) {
		synchronized (Lock) {
			mPrinterParam = devParam;		
		}
	}
	public PrinterParam getPrinterParam() {
		synchronized (Lock) {
			// Lock is reentrant, so this nested call cannot deadlock; the parameters are given out
			// only while the link is Connected or Printing, and null is returned otherwise.
			PrinterConnStatus ConnState = getPrinterConnStatus();
			if(ConnState == PrinterConnStatus.Connected || ConnState == PrinterConnStatus.Printing) {
				return mPrinterParam;
			}else{
				return null;
			}
		}
	}
	protected PrinterDevice getPrinterDevice() {
		synchronized (Lock) {
			return mDevice;
		}		
	}	
	protected void setPrinterDevice(PrinterDevice device) {
		synchronized (Lock) {
			mDevice = device;		
		}
	}		
	protected void setmBufferSize(int mBufferSize) {
		this.mBufferSize = mBufferSize;
	}
	protected int getmBufferSizeValue() {
		return this.mBufferSize;
	}
	

    protected OutputStream getOutputStream() {
    	try {
    		// Asks the live socket on each call. Without a socket the result is null, and if the
    		// socket throws, the previously stored stream field is returned instead.
    		return mBluetoothSocket == null ? null : mBluetoothSocket.getOutputStream();
    	} catch (IOException e) {
    		e.printStackTrace();
    		return mOutputStream;
    	}
    }
    protected InputStream getInputStream() {
    	try {
    		return mBluetoothSocket == null ? null : mBluetoothSocket.getInputStream();
    	} catch (IOException e) {
    		e.printStackTrace();
    		return mInputStream;
    	}
    }


    protected boolean chkwrite(byte[] bytes) {
    	// Returns false when no writer is attached; otherwise the writer's own result is returned.
    	return mWriter != null && mWriter.write(bytes);
    }
    protected boolean chkwrite(byte[] bytes, int offset, int count) {
    	return mWriter != null && mWriter.write(bytes, offset, count);
    }
    protected boolean chkflush() {
    	if (mWriter == null) {
    		return false;
    	}
        // Returns true whenever a writer exists, whatever the flush achieves.
        mWriter.flush();
        return true;
    }	
    
	public abstract void stopAsyncRead();
	
	public abstract void startAsyncRead();	

    public abstract int readdata(byte[] buffer, int offset, long timeout);
    

    public abstract int getACK(int mode); 
    public abstract int writedata(byte[] buffer, int offsets, long timeouts);
    public abstract boolean connectSynchronous(PrinterDevice device);
    public abstract void disconnectSynchronous();

    
    public abstract void notifyWait(boolean hasDate);
    
	
	
	/*
	 * Number of dot lines in MM_NUMBER millimetres at the given DPI.
	*/
	protected static int sGetLinesOfMMNum(int printerDPI) {
		// A negative DPI yields the -100 sentinel. Otherwise the dot count is DPI / 25.4 dots per
		// millimetre times MM_NUMBER, rounded: 203 DPI gives 7.99 × 3 = 23.98, so 24, and 300 DPI
		// gives 35. Results that do not fit an int are clamped to Integer.MAX_VALUE.
		if(printerDPI < 0)
			return -100;

		double mmNum = printerDPI;
		mmNum = mmNum / 25.4D;
		mmNum = mmNum * MM_NUMBER;

		long num = Math.round(mmNum);
		return  num >= Integer.MAX_VALUE || num < 0 ? Integer.MAX_VALUE : (int)num;
	}
	public abstract void setPrintQulity(int val);
	public abstract void setPrintSpeed(int val);
	public abstract void setPrintDensity(int val);
	public abstract void setGapType(int val);
	public abstract String QueryVersionSync();
	public abstract void QueryBattery();
	public abstract int QueryBatterySync();
	public abstract void QueryStatus();
	public abstract PrinterStatus QueryStatusSync();
	public abstract void QueryDatasize();	
	public abstract int QueryDatasizeSync();	
	public abstract void QueryName();
	public abstract void QueryParams();
	public abstract void QuerySpeed();
	public abstract int QuerySpeedSync();
	public abstract void QueryDensity();
	public abstract int QueryDensitySync(); 
	public abstract void QueryGaptype();
	public abstract int QueryGaptypeSync();
	public abstract void QueryBuffer();
	public abstract void CanelPrint();
	public abstract void sendUpgrade(byte[] filePath);
	public abstract byte[] QueryUpgradeCodeSync(); 
	public abstract boolean printSynchronous(Bitmap bmp, Bundle bundle);
	
    protected boolean writeFailReason(byte isPrintable) {
    	boolean write = false;
    	// Codes 1, 2, 11 and 30 to 36 give true, and 0 gives false. The remaining codes 3 to 19
    	// give false with no log line. Any negative code, or any code of 20 and above, is logged
    	// as unknown and gives true. For example, 15 gives false and 25 gives true with a log
    	// line.
    	switch(isPrintable){
    	case 1:
    	case 2:
    	case 11:
    	case 30:
    	case 31:
    	case 32:
    	case 33:
    	case 34:
    	case 35:
    	case 36:
    		write = true;
    		break;
    	case 0:
    		break;
    	default:
    		if(isPrintable < 0 || isPrintable >= 20) {
    			Log.e(LOG_TAG, "Unknown isPrintable: "+isPrintable);
    			write = true;
    		}
    		break;
    	}
    	return write;
    }
}

/*
 * Connects to a D10 Bluetooth printer and prepares bitmaps for it, describing the device with
 * fixed default parameters: 384 dots wide at 203 DPI. Connection state and the chosen device live
 * in static fields behind a static lock, so every instance in the process shares one link state.
 * connectSynchronous moves the state from Disconnected to Connecting, and then to Connected once
 * an open attempt succeeds while Connecting still holds. A concurrent disconnectSynchronous makes
 * the pending connect give up at its next check. printSynchronous requires Connected and holds
 * Printing while it rotates and crops the bitmap.
 */
package com.brabevia.kmlib.kmcommon.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmcommon.common.KMTask;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.device.PrinterParam;
import com.brabevia.kmlib.kmcommon.helper.AddressType;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmprinter.IKMPrinterCallback;

public class PrinterD10Sync extends PrinterBaseSync {
	
	protected static final String Default_DeviceName = "D10";
	protected static final String Default_DeviceVersion = "1.0";
	protected static final String Default_SoftwareVersion = "1.0.2015.106";
	protected static final int Default_GapType = 2;
	protected static final int Default_AutoPowerOff = 15; 
	protected static final int Default_PrinterWidth = 384; 
	protected static final int Default_PrinterDPI =  203;
	/**
	 * Evaluates to 24 dot lines: 203 / 25.4 × 3 = 23.98, rounded.
	 */
	protected static final int Default_LinesOfMMNum =  sGetLinesOfMMNum(Default_PrinterDPI);
	protected static final int Default_GapLen = 300;
	protected static final int Default_Language = 17;
	protected static final int Default_MotorMode = 0;
	protected static final int Default_PrintQuality = 1;
	protected static final int Default_PrintSpeed = 2;
	protected static final int Default_PrintDensity = 5;
	protected static final int Default_DeviceType = 2;

	protected static final int[] Default_CapGapType = new int[] {0, 2};
	protected static final int[] Default_CapMotorMode = new int[] {0};
	protected static final int[] Default_CapLanguage = new int[] {17};

	protected static final PrinterParam Default_PrinterParam = new PrinterParam(
			Default_DeviceType, Default_DeviceName, Default_DeviceVersion, Default_SoftwareVersion, "",
			0, Default_PrinterDPI, Default_PrinterWidth, Default_PrintDensity, Default_PrintSpeed,
			Default_PrintQuality, Default_GapType, Default_GapLen, Default_MotorMode, Default_AutoPowerOff,
			Default_Language, Default_CapGapType, Default_CapMotorMode, Default_CapLanguage);
	/**
	 * Same value as the base constant; the static helper below reads this one.
	 */
	protected static final int MM_NUMBER = 3;
	


	/**
	 * Hides the base field, so getPrinterParam here always hands out these defaults, while
	 * setPrinterParamValue in the base writes a different field.
	 */
	protected static final PrinterParam mPrinterParam = Default_PrinterParam;
	/**
	 * Hides the base Lock, so methods of this class share one process-wide monitor, while
	 * inherited methods such as setPrinterConnStatus still lock the base's object.
	 */
	protected static final String Lock = "PrinterD10Sync";
	/**
	 * Static, so the state is shared by all instances; it starts as Disconnected.
	 */
	protected static volatile PrinterConnStatus mDeviceState = PrinterConnStatus.Disconnected;
	public PrinterD10Sync(Context context, IKMPrinterCallback callback) {
		super(context, callback);
	}
	/*
	 * Number of dot lines in MM_NUMBER millimetres at the given DPI.
	*/
	protected static int sGetLinesOfMMNum(int printerDPI) {
		// Static methods are not overridden, so Default_LinesOfMMNum is computed by this copy,
		// using this class's MM_NUMBER.
		if(printerDPI < 0) {
			return -100;
		}
		double mmNum = printerDPI;
		mmNum /= 25.4D;
		mmNum *= MM_NUMBER;

		long num = Math.round(mmNum);
		return num >= Integer.MAX_VALUE || num < 0 ? Integer.MAX_VALUE : (int)num;
	}
	/**
	 * It updates the static state only.
	 */
	protected void setDeviceState(PrinterConnStatus state) {
		synchronized (Lock) {
			// Unlike the base setPrinterConnStatus, this notifies no callback of the change.
			mDeviceState = state;
		}
	}	
	
	/**
	 * Static like the state, so the last device passed to connectSynchronous is visible to every
	 * instance.
	 */
	protected static volatile PrinterDevice mBTAddress = null;	
	protected void setmBTAddress(PrinterDevice address) {
		synchronized (Lock) {
			mBTAddress = address;		
		}		
	}
	protected PrinterDevice getmBTAddress() {
		synchronized (Lock) {
			return mBTAddress;
		}		
	}
	public PrinterConnStatus getPrinterConnStatus() {
		synchronized (Lock) {
			// Reads the static state instead of the base instance field, so base methods that call
			// this getter see the shared state.
			return mDeviceState;
		}
	}
	public boolean connectSynchronous(String addr, AddressType type) {
		// A null address or type is rejected by the overload below, which then returns false.
		return connectSynchronous(new PrinterDevice(addr, type));
	}
	public boolean connectSynchronous(PrinterDevice device) {
		if(device == null || device.getAddr() == null || device.getAddressType() == null)
			return false;
		
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();	
		// getDefaultAdapter returns null on hardware without Bluetooth.
		if( adapter == null)
			return false;
		
		if(!adapter.isEnabled())
			return false;
		
		synchronized (Lock) {
			PrinterConnStatus ConnState = getPrinterConnStatus();
			// A connect already in progress or a running print is never interrupted. Connected and
			// Disconnected states go ahead, and the old link is dropped first.
			if(ConnState != null){
				if( ConnState.equals(PrinterConnStatus.Connecting)
					|| ConnState.equals(PrinterConnStatus.Printing)) {
						return false;
				}
			}
		}
		// Resets to Disconnected before Connecting is set, so each attempt starts from a known
		// state.
		disconnectSynchronous();
		
		setDeviceState(PrinterConnStatus.Connecting);
		setmBTAddress(device);	
		
		try {
			if (adapter.isDiscovering()) {
				// Discovery is cancelled because an ongoing scan slows down connection attempts.
				adapter.cancelDiscovery();
			}
			
			BluetoothDevice remoteDevice = null;
			try {
				remoteDevice = adapter.getRemoteDevice(device.getAddr());
			} catch (IllegalArgumentException exception) {
				disconnectSynchronous();
				return false;
			}
			
			if (remoteDevice == null) {
				disconnectSynchronous();
				return false;
			}
			
			synchronized (Lock) {
				PrinterConnStatus ConnState = getPrinterConnStatus();
				// If another thread disconnected in the meantime, the state is no longer
				// Connecting and the connect aborts.
				if(ConnState == null || !ConnState.equals(PrinterConnStatus.Connecting)) {
					disconnectSynchronous();
					return false;
				}
			}			

			// Up to 10 open attempts with 200 ms pauses between them and none after the last, so
			// at most 1.8 s is spent sleeping before giving up.
			int reconnectTimes = 10;
			int times = 0;
			while (times < reconnectTimes) {
				if (zpSDK_zp_open(adapter, remoteDevice)) {
					synchronized (Lock) {
						PrinterConnStatus ConnState = getPrinterConnStatus();
						if(ConnState != null){
							// A disconnect that lands during the open attempt wins: the fresh link
							// is dropped and false is returned.
							if( !ConnState.equals(PrinterConnStatus.Connecting)) {
								disconnectSynchronous();
								return false;
							}
						}else{
							disconnectSynchronous();
							return false;
						}
					}
					setDeviceState(PrinterConnStatus.Connected);
					return true;
				} else {
					if (times < reconnectTimes - 1) { 
						KMTask.Sleep(200);
					}
				}			
				times++;
			}
			disconnectSynchronous();
			return false;
		} catch (Exception e) {			
			e.printStackTrace();
			disconnectSynchronous();
			return false;
		}
	}
	private boolean zpSDK_zp_open(BluetoothAdapter adapter, BluetoothDevice remoteDevice) {
		return false;
	}
	public void disconnectSynchronous() {
		synchronized (Lock) {
			// Only the shared state changes; Lock is reentrant, so setDeviceState locking it again
			// is harmless.
			setDeviceState(PrinterConnStatus.Disconnected);
		}
	}
	

	public PrinterParam getPrinterParam() {
		synchronized (Lock) {
			PrinterConnStatus ConnState = getPrinterConnStatus();
			// Uses the overriding getter, so the shared static state decides whether the defaults
			// are visible.
			if(ConnState == PrinterConnStatus.Connected || ConnState == PrinterConnStatus.Printing) {
				return mPrinterParam;
			}else{
				return null;
			}
		}
	}	

	public boolean printSynchronous(Bitmap bmp, Bundle bundle) {
		if(bmp == null) {
			return false;
		}
		
		synchronized (Lock) {
			PrinterConnStatus ConnState = getPrinterConnStatus();
			if(ConnState == null || !ConnState.equals(PrinterConnStatus.Connected)) {
				return false;
			}
		}
		// While Printing is set, connectSynchronous refuses to start.
		setDeviceState(PrinterConnStatus.Printing);
		
		int dire = 0;
		if(bundle != null) {
			dire = bundle.getInt("PRINT_DIRECTION", 0);
			// Directions outside 0 to 270 fall back to 0. In-range values that match no case
			// below, such as 45, also reach the default branch and are rotated by 0.
			if(dire < 0 || dire > 270) {
				dire = 0;
			}
			
			bundle.getInt("PRINT_COPIES", -100);
		}

		Bitmap src = null;
		// Accepts both degrees (90, 180, 270) and quarter-turn indices (1, 2, 3); 270 and 3 both
		// rotate by -90.
		switch(dire) {
		case 0:
		default:
			// 旋转
			src = KMBitmap.bmpRotate(bmp, 0);
			break;
		case 90:
			// 旋转
			src = KMBitmap.bmpRotate(bmp, 90);
			break;			
		case 180:
			// 旋转
			src = KMBitmap.bmpRotate(bmp, 180);
			break;	
		case 270:
			// 旋转
			src = KMBitmap.bmpRotate(bmp, -90);
			break;
		case 1:
			// 旋转
			src = KMBitmap.bmpRotate(bmp, 90);
			break;	
		case 2:
			// 旋转
			src = KMBitmap.bmpRotate(bmp, 180);
			break;	
		case 3:
			// 旋转
			src = KMBitmap.bmpRotate(bmp, -90);
			break;
		}
		
		int m_printerWidth = src.getWidth();
		int m_printerHeight = src.getHeight();
		
		// A 400-dot image loses (400 - 384) / 2 = 8 columns on the left and 8 on the right; the
		// height is kept.
		if(src.getWidth() > mPrinterParam.printerWidth) {
			// crop to the printer width, centred
			src = Bitmap.createBitmap(src, (src.getWidth() - mPrinterParam.printerWidth) / 2, 0,
					mPrinterParam.printerWidth, src.getHeight());
			m_printerWidth = src.getWidth();
			m_printerHeight = src.getHeight();
		}
		
		// At 203 DPI, 203 / 25.4 rounds to 8 dots per millimetre, so a full 384-dot width is 48
		// mm; integer division drops any remainder.
		int dotsPerMM = Math.round(mPrinterParam.printerDPI / 25.4f);
		int widthMM = m_printerWidth / dotsPerMM;
		int heightMM = m_printerHeight / dotsPerMM;
		// The print is over: back to Connected, unless a disconnect came meanwhile.
		synchronized (Lock) {
			if (getPrinterConnStatus() == PrinterConnStatus.Printing)
				setDeviceState(PrinterConnStatus.Connected);
		}
		return false;
	}

	private static boolean checkBitmapSize(Bitmap bmp, double maxWidth, double maxHeight) {
		return false;
	}

	public void startAsyncRead() {}
 
	public void stopAsyncRead() {}

	public int readdata(byte[] buffer, int offset, long timeout) {return 0;}

	public int getACK(int millis) {return 0;}

	public int writedata(byte[] buffer, int offsets, long timeouts) {return 0;}

	@Override
	public void notifyWait(boolean hasDate) {}

	public void setPrintQulity(int val) {}

	public void setPrintSpeed(int val) {}

	public void setPrintDensity(int val) {}

	public void setGapType(int val) {}


	public String QueryVersionSync() {return null;}

	public void QueryBattery() {}

	public int QueryBatterySync() {return 0;}

	public void QueryStatus() {}

	public PrinterStatus QueryStatusSync() {return null;}

	public void QueryDatasize() {}

	public int QueryDatasizeSync() {return 0;}

	public void QueryName() {}

	public void QueryParams() {}

	public void QuerySpeed() {}

	public int QuerySpeedSync() {return 0;}

	public void QueryDensity() {}

	public int QueryDensitySync() {return 0;}

	public void QueryGaptype() {}

	public int QueryGaptypeSync() {return 0;}

	public void QueryBuffer() {}

	public void CanelPrint() {}

	public void sendUpgrade(byte[] filePath) {}

	public byte[] QueryUpgradeCodeSync() {return new byte[0];}

}

/*
 * Frames outgoing command packets and parses reply frames for a device reached through a byte
 * stream. T20DataPackage holds a command byte, a payload array and its length. generateDataPackage
 * and the constructors build one, pack turns it into the bytes to send, and Parcelable support
 * writes it to and reads it from an Android Parcel. unpack reads a reply that begins with
 * DEVICE_TO_HOST_DATA_START, picks a layout from the response code in the second byte, and records
 * how many bytes it covered in the static usedlen. posPREFIX finds where a reply starts in a
 * receive buffer, and getPackage hands the bytes from there to unpack.
 */
package com.brabevia.kmlib.kmcommon.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * Holds the packet type and two static receive-buffer helpers; its only instance member is the
 * constructor that passes the stream to SocketWriter.
 */
public class T20Package extends SocketWriter {

	public T20Package(OutputStream out) {
		super(out);
	}
	
	/**
	 * mCMD and mData are final references, but mLen is public and mutable. A package whose mCMD is
	 * 0 stands for raw bytes with no command prefix, as the byte[] constructor builds and pack
	 * honours.
	 */
	public static class T20DataPackage implements Parcelable, Cloneable {

        /**
         * unpack sets this to the number of frame bytes the returned package covers, and to 0 when
         * a recognised frame is too short or the code is unknown. It keeps its old value when the
         * header check fails, and being static it is one value for all calls.
         */
        public static int usedlen = 0;
		/**
		 * Smallest frame unpack accepts: the start byte, the response code and one value byte, at
		 * offsets 0, 1 and 2.
		 */
		protected static final int MIN_PACKAGE_LENGTH = 3;

        /**
         * Response codes that unpack matches against buff[1]; a matched code becomes the mCMD of
         * the returned package.
         */
        public static final byte RESPOND_PROGRESS = 1;
        protected static final byte PAGE_CONTROL_GO_TO_NEXT_GAP = 1;
        protected static final byte PAGE_CONTROL_STOP_PRINT_AND_MOTOR = 2;
        protected static final byte DEVICE_TO_HOST_DATA_START = 0x1e;

        public static final byte RESPOND_STATUS = 2;
        public static final byte RESPOND_BUFFERSIZE = 3;
        public static final byte RESPOND_USBCTRL = 4;
        public static final byte RESPOND_CANCEL = 5;
        public static final byte RESPOND_PRINTERNAME = 6;
        public static final byte RESPOND_RANDOM = 7;

        public static final byte RESPOND_VERSION = 10;
        public static final byte RESPOND_BATTERY = 9;
        public static final byte RESPOND_SPEED = 11;
        public static final byte RESPOND_GAPTYPE = 12;
        public static final byte RESPOND_COMPOSITE= 13;
        public static final byte RESPOND_DENSITY= 14;

        public static final byte RESPOND_ACK = 32;
        public static final byte RESPOND_DATASIZE = 121;

		/************** SEND ****************/
		
		protected static final byte HOST_TO_DEVICE_DATA_START = (byte) 0xaa;
		/**
		 * Three-byte query sequences; the status variants differ only in their last byte.
		 */
		public static final byte[] CMD_DEVICE_STATUS = {0x10, 0x4, 0x1};//= {16, 4, 1}
        protected static final byte[] CMD_DEVICE_ONSTATUS = {16, 4, 2};
        protected static final byte[] CMD_DEVICE_ERRSTATUS = {16, 4, 3};
        protected static final byte[] CMD_DEVICE_PAPERSTATUS = {16, 4, 4};
        public static final byte[] CMD_DEVICE_VERSION = {16, 7, 3};
        public static final byte[] CMD_CANCEL_PRINT = {16, 5, 1};


        /**
         * These capability sequences share one ten-byte prefix and differ in the last byte, except
         * CMD_CAP_SETUPGRADECODE, whose ninth byte is 6 rather than 2.
         */
        protected static final byte[] CMD_CAP_CTRL = {16, 27, 16, 27, 32, 22, 9, 48, 2, 16, 80};
        public static final byte[] CMD_CAP_BATTERY = {16, 27, 16, 27, 32, 22, 9, 48, 2, 16, 82};
        public static final byte[] CMD_CAP_DENSITY = {16, 27, 16, 27, 32, 22, 9, 48, 2, 16, 83};
        public static final byte[] CMD_CAP_SPEED = {16, 27, 16, 27, 32, 22, 9, 48, 2, 16, 84};
        public static final byte[] CMD_CAP_GAPTYPE = {16, 27, 16, 27, 32, 22, 9, 48, 2, 16, 85};
        public static final byte[] CMD_CAP_COMPOSITE = {16, 27, 16, 27, 32, 22, 9, 48, 2, 16, 86};
        public static final byte[] CMD_CAP_DATASIZE = {16, 27, 16, 27, 32, 22, 9, 48, 2, 16, 87};
        //获取升级码  func：0x58
        public static final byte[] CMD_CAP_GETUPGRADECODE = {16, 27, 16, 27, 32, 22, 9, 48, 2, 16, 88};
        //设置升级码  func：0x59
        public static final byte[] CMD_CAP_SETUPGRADECODE = {16, 27, 16, 27, 32, 22, 9, 48, 6, 16, 89};
        protected static final byte CMD_PAGE_START = 0x20;
        protected static final byte CMD_PAGE_LINE = 0x22;
        protected static final byte CMD_PAGE_PRINT = 0x21;
        protected static final byte CMD_PAGE_PARAM = 0x25;
        protected static final byte[][] PRINTER_PARAM_CMD_LIST = new byte[0][];
        protected static final byte CMD_PAGE_CONTROL = 0x23;
        protected static final byte CMD_PAGE_HEIGHT = 0x26;
        protected static final byte CMD_PAGE_WIDTH = 0x27;
        protected static final byte CMD_PAGE_END = 0x28;

        protected static final byte CMD_DEVICE_TYPE = 0x78;
        protected static final byte CMD_DEVICE_NAME = 0x79;
        protected static final byte CMD_DEVICE_BTINFO = 0x7d;

        protected static final byte CMD_GAPTYPE = 0x42;
        protected static final byte CMD_DENSITY = 0x43;
        protected static final byte CMD_SPEED = 0x44;
        protected static final byte CMD_GAPLEN = 0x45;
        protected static final byte CMD_QUALITY = 0x46;
        protected static final byte CMD_MOTORMODE = 0x47;

        protected static final byte CMD_CAP_MOTORMODE = 0x57;

        protected static final byte CMD_AUTOPOWEROFF = 0x48;
        protected static final byte CMD_LANGUAGE = 0x49;
        protected static final byte CMD_COMMIT_PARAM = 0x4f;

        protected static final byte CMD_CAP_LANGUAGE = 0x59;
        public static final byte CMD_IS_PRINTABLE = 0x70;
        protected static final byte CMD_PRINTER_DPI = 0x71;
        protected static final byte CMD_PRINTER_WIDTH= 0x72;
        protected static final byte CMD_SOFTWARE_VERSION= 0x7c;


        public static final byte CMD_BUFFER_SIZE = 0x77;

        /**
         * Written first by pack unless it is 0.
         */
        public final byte mCMD;
        /**
         * Null when the (cmd, len, data) constructor got a length of zero or less, including a
         * Parcel that carried such a length.
         */
        public final byte[] mData;
        /**
         * Number of payload bytes pack reads from mData.
         */
        public int mLen;

        /**
         * Single-byte payload, as unpack uses for one-value replies such as ACK or BATTERY.
         */
        public T20DataPackage(byte cmd, byte data) {
            mCMD = cmd;
            mData = new byte[1] ;
            mData[0] = data ;
            mLen = 1 ;
        }
        
        /**
         * A negative len is treated as 0 and leaves mData null. Otherwise a new array of len bytes
         * is allocated, and at most min(data.length, len) bytes are copied into it from data. For
         * example, len 4 with data {7, 8} copies two bytes into a four-byte array.
         */
        public T20DataPackage(byte cmd, int len, byte[] data){
            mCMD = cmd;
            mLen = len<0?0:len ;
            if (mLen > 0) {
            	byte[] tmp = BluetoothUtil.clear(new byte[mLen]) ;
            	if (data != null) {
            		tmp = BluetoothUtil.copy(data, 0, tmp, 0, (data.length<mLen?data.length:mLen) ) ;
            	}
                mData = tmp ;
			} else {
				mData = null ;
			}
        }
        
        /**
         * mCMD 0 makes pack return these bytes unchanged. A null data throws NullPointerException
         * at data.length.
         */
        public T20DataPackage(byte[] data) {
        	mCMD = 0;
            mLen = data.length;
            mData = BluetoothUtil.copy(data, 0, BluetoothUtil.clear(new byte[mLen]), 0, mLen) ;
        }
        
        /**
         * Counts two bytes beyond the payload whatever mCMD is, so it is not the size of the array
         * pack returns.
         */
        public int length(){
        	return mLen + 2 ;
        }
        
        /**
         * Prefixes the command byte only when it is non-zero. For example, mCMD 0x43 with mData
         * {5} gives {0x43, 5}, while mCMD 0 with {1, 2} gives {1, 2}. It reads mLen bytes, so mLen
         * must not exceed mData's length.
         */
        public byte[] pack() {
            byte[] tmp = BluetoothUtil.clear(new byte[mCMD!=0?mLen+1:mLen]);
            int j=0 ;
            if (mCMD != 0) {
            	tmp[0] = mCMD ;
            	j=1 ;
            }
            for (int i = 0; i < mLen; i++,j++) {
            	tmp[j] = mData[i] ;
            }
            return tmp ;
        }
        
        /**
         * Looks only at the first len bytes of buff. It returns null when the frame is shorter
         * than its layout needs or the code is unknown. On success, usedlen can be less than len,
         * and any bytes past it are left unread.
         */
        public static T20DataPackage unpack(byte[] buff, int len) {
        	if (buff == null || buff.length < len || len < MIN_PACKAGE_LENGTH || buff[0] != DEVICE_TO_HOST_DATA_START) {
				return null;
			}
			// Cleared only after the header passes, so a null returned from the switch leaves
			// usedlen at 0.
			usedlen = 0;
			byte rsp = buff[1] ;
			switch (rsp) {
			case (byte) 0xff:
				// 0xff carries the data size and is reported as RESPOND_DATASIZE
				if (len < 6) {
					return null;
				}
				byte[] tmp = new byte[4];
				usedlen = 6;
				tmp = BluetoothUtil.copy(buff, 2, tmp, tmp.length);
				return new T20DataPackage(RESPOND_DATASIZE, 4, tmp);
			case RESPOND_CANCEL:
			case RESPOND_ACK:
				if (len<3) {
					return null;
				}
				usedlen = 3;
				return new T20DataPackage(rsp, buff[2]);
			// Consumes four bytes but keeps only the value at offset 2; the byte at offset 3 is
			// skipped.
			case RESPOND_STATUS:
				if (len < 4) {
					return null;
				}
				usedlen = 4;
				return new T20DataPackage(rsp, buff[2]);
			case RESPOND_PRINTERNAME:
				byte nameLen = buff[2] ;
				// buff[2] is a signed length, so a value of 0x80 or above is negative and
				// rejected. For example, nameLen 5 needs at least 8 bytes and sets usedlen to 8.
				// The name follows the length byte, from offset 3.
				if (nameLen < 0 || len < nameLen+MIN_PACKAGE_LENGTH) {
					return null;
				}
				tmp = new byte[nameLen] ;
				usedlen = nameLen + MIN_PACKAGE_LENGTH;
				tmp = BluetoothUtil.copy(buff, 3, tmp, tmp.length);
				return new T20DataPackage(RESPOND_PRINTERNAME, nameLen, tmp);
			// Treats the whole buffer as the frame, which must be longer than three bytes and end
			// with 0. The copy runs from offset 2 to the end, so the trailing zero is part of the
			// data. For example, len 8 gives six data bytes, buff[2] to buff[7], and usedlen 8.
			case RESPOND_VERSION:
				if (len <= MIN_PACKAGE_LENGTH) {
					return null;
				}
				if (buff[len - 1] != 0) { 
					return null ;
				}
				len = len - 2;// 后一个byte是校验值默认是00
				usedlen = len + 2;
				tmp = new byte[len];
				tmp = BluetoothUtil.copy(buff, 2, tmp, tmp.length);
				return new T20DataPackage(RESPOND_VERSION, len, tmp);
			case RESPOND_GAPTYPE:
			case RESPOND_PROGRESS:
			case RESPOND_DENSITY:
			case RESPOND_SPEED:
			case RESPOND_BATTERY:
				if (len < 3) {
					return null;
				}
				usedlen = 3;
				return new T20DataPackage(rsp, buff[2]);
			case RESPOND_USBCTRL:
				if (len < 3) {
					return null;
				}
				usedlen = 3;
				return new T20DataPackage(rsp, buff[2]);
			// Four value bytes at offsets 2 to 5, six bytes in all; COMPOSITE below uses the same
			// layout.
			case RESPOND_RANDOM:
				if (len < 6) {
					return null;
				}
				tmp = new byte[4];
				usedlen = 6;
				tmp = BluetoothUtil.copy(buff, 2,  tmp, tmp.length);
				return new T20DataPackage(rsp, 4, tmp);
			case RESPOND_COMPOSITE:
				if (len < 6) {
					return null;
				}
				usedlen = 6;
				tmp = new byte[4];
				tmp=BluetoothUtil.copy(buff, 2,  tmp, tmp.length);
				return new T20DataPackage(rsp, 4, tmp);
			// Two value bytes at offsets 2 and 3.
			case RESPOND_BUFFERSIZE:
				if (len < 4) {
					return null;
				}
				tmp = new byte[2];
				usedlen = 4;
				tmp= BluetoothUtil.copy(buff, 2, tmp, tmp.length);
				return new T20DataPackage(RESPOND_BUFFERSIZE, 2, tmp) ;
			// Unknown codes, including the value of RESPOND_DATASIZE itself, end in a null result
			// with usedlen 0.
			default:
				break;
			}
			return null ;
        }


        /**
         * The payload is each int in vals encoded by BluetoothUtil.len2B, joined in order and
         * followed by extraVal. It returns null if any encoding comes back null or empty. With
         * only extraVal, the payload is a copy of it. With neither, mLen is 0 and mData null, so
         * pack yields just the command byte. For example, vals null, cmd 0x43 and extraVal {1, 2}
         * pack to {0x43, 1, 2}.
         */
        public static T20DataPackage generateDataPackage(int[] vals, byte cmd, byte[] extraVal) {
        	// 至少有一个不为空
        	if ((vals!=null&&vals.length>0) || (extraVal!=null&&extraVal.length>0)) {
        		if (vals!=null&&vals.length>0) {
        			byte[] result = null ;
            		for (int i = 0; i < vals.length; i++) {
            			if (result == null) {
            				result = BluetoothUtil.len2B(vals[i]);
            			}else {
							byte[] next = BluetoothUtil.len2B(vals[i]) ;
							if (next == null || next.length<=0) {
								return null ;
							}
							byte[] joined = new byte[result.length + next.length] ;
							System.arraycopy(result, 0, joined, 0, result.length);
							System.arraycopy(next, 0, joined, result.length, next.length);
							result = joined ;
						}
						// Checked after every pass, which also catches a null or empty encoding of
						// the first value.
						if (result == null ||result.length<=0) {
							return null ;
						}
            		}
            		
            		if (extraVal!=null&&extraVal.length>0) {
            			byte[] joined = new byte[result.length + extraVal.length] ;
            			System.arraycopy(result, 0, joined, 0, result.length);
            			System.arraycopy(extraVal, 0, joined, result.length, extraVal.length);
            			result = joined ;
            		}
            		return new T20DataPackage(cmd, result.length, result) ;
        		}
        		
        		// Reached only when vals is null or empty, so extraVal is non-empty here.
        		byte[] result = extraVal.clone() ;
        		return new T20DataPackage(cmd, result.length, result) ;
        	}
        	return new T20DataPackage(cmd, 0, (byte[]) null) ;
        }

        // Parcelable
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The array is written only when mLen is positive; createFromParcel reads the same
            // fields in this same order.
            dest.writeByte(mCMD);
            dest.writeInt(mLen);
            if (mLen>0) {
            	dest.writeByteArray(mData);
            }
        }

        public static final Parcelable.Creator<T20DataPackage> CREATOR = new Parcelable.Creator<T20DataPackage>() {
            // A non-positive length reads no array, and the (cmd, len, data) constructor then
            // leaves mData null.
            public T20DataPackage createFromParcel(Parcel source) {
            	byte cmd=source.readByte() ;
            	int len=source.readInt() ;
            	byte[] data = null ;
            	if ( len>0 ){
                	data = new byte[len] ;
                	source.readByteArray(data);
            	}
            	
                return new T20DataPackage(cmd, len, data) ;
            }

            public T20DataPackage[] newArray(int size) {
                return new T20DataPackage[size];
            }
        };
        
		public int describeContents() {
			return 0;
		}

		@Override
		protected T20DataPackage clone() {
			T20DataPackage copy = null ;
			try {
				copy = (T20DataPackage) super.clone() ;
			} catch (CloneNotSupportedException e) {
			}
			return copy ;
		}

		@Override
		public final boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			try{
				// Any other type fails this cast; the exception is caught, its stack trace printed
				// and false returned. Equality needs the same command, equal mData contents (two
				// nulls match) and the same mLen.
				T20DataPackage tdp = (T20DataPackage) obj ;
				if (mCMD != tdp.mCMD) {
					return false ;
				}
				if (!Arrays.equals(mData, tdp.mData)) {
					return false ;
				}
				if (mLen != tdp.mLen) {
					return false ;
				}
			}catch(Exception e){
				e.printStackTrace() ;
				return false ;
			}
			return true ;
		}

		@Override
		public final String toString() {
			return "T20DataPackage [mCMD=" + mCMD + ", mLen=" + mLen + ", mData="
					+ Arrays.toString(mData) +
					"]";
		}
		
		
    }
    
    
    /**
     * Scans the first len bytes. For example, {0x00, 0x1e, 0x02} with len 3 gives 1. A 0x1e byte
     * inside a payload matches the same way.
     */
    public static int posPREFIX(byte[] data, int len){
    	for (int i = 0; i < len; i++) {
			if (data[i] == T20DataPackage.DEVICE_TO_HOST_DATA_START) {
				return i ;
			}
		}
    	return -1 ;
    }
    
    /**
     * Copies p from start up to readed, exclusive, and parses it as a frame beginning at its first
     * byte. readed equal to start gives null from unpack; readed below start throws
     * NegativeArraySizeException.
     */
    public static T20DataPackage getPackage(byte[] p, int start, int readed){
		byte[] tmp = new byte[readed - start];
		System.arraycopy(p, start, tmp, 0, tmp.length);
		return T20DataPackage.unpack(tmp, tmp.length) ;
    }
}

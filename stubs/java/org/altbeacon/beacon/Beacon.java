// Stand-in for org.altbeacon.beacon.Beacon of the Android beacon library (no registry serves it):
// only the members this project calls, written from its callers.
package org.altbeacon.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One beacon as a scan saw it: three identifiers, signal strength, calibrated power and the
 * sender's Bluetooth name and address.
 */
public class Beacon implements Parcelable {
    /** the AltBeacon layout's type code */
    public static final int ALTBEACON_TYPE_CODE = 0xbeac;

    private final Identifier id1, id2, id3;
    private final int rssi;
    private final int txPower;
    private final String bluetoothAddress;
    private final String bluetoothName;

    public Beacon(Identifier id1, Identifier id2, Identifier id3, int rssi, int txPower,
                  String bluetoothAddress, String bluetoothName) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.rssi = rssi;
        this.txPower = txPower;
        this.bluetoothAddress = bluetoothAddress;
        this.bluetoothName = bluetoothName;
    }

    public Identifier getId1() { return id1; }
    public Identifier getId2() { return id2; }
    public Identifier getId3() { return id3; }
    public int getRssi() { return rssi; }
    /** one scan's reading stands for the average */
    public double getRunningAverageRssi() { return rssi; }
    public int getTxPower() { return txPower; }
    public String getBluetoothAddress() { return bluetoothAddress; }
    public String getBluetoothName() { return bluetoothName; }
    /** advertised as a manufacturer frame, no service UUID */
    public int getServiceUuid() { return -1; }
    public int getBeaconTypeCode() { return ALTBEACON_TYPE_CODE; }
    public String getParserIdentifier() { return "altbeacon"; }
    public List<Long> getDataFields() { return new ArrayList<Long>(); }
    public List<Long> getExtraDataFields() { return new ArrayList<Long>(); }

    /**
     * Metres, from free-space path loss: txPower is the RSSI at 1 m, each 20 dB less is ten
     * times as far.
     */
    public double getDistance() {
        return Math.pow(10.0, (txPower - rssi) / 20.0);
    }

    @Override
    public String toString() {
        return "id1: " + id1 + " id2: " + id2 + " id3: " + id3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(String.valueOf(id1));
        out.writeString(String.valueOf(id2));
        out.writeString(String.valueOf(id3));
        out.writeInt(rssi);
        out.writeInt(txPower);
        out.writeString(bluetoothAddress);
        out.writeString(bluetoothName);
    }

    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel in) {
            return new Beacon(Identifier.parse(in.readString()), Identifier.parse(in.readString()),
                    Identifier.parse(in.readString()), in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}

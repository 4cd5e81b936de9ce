package com.brabevia.kmlib.kmcommon.device;

import com.brabevia.kmlib.kmcommon.helper.AddressType;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterType;

/**
 * One printer: its name, address and address kind, its model family (checkType reads it from the
 * name) and the state of the link to it.
 */
public class PrinterDevice {
    private String name;
    private String addr;
    private AddressType addressType;
    private PrinterType type;
    private volatile PrinterConnStatus connStatus = PrinterConnStatus.Disconnected;

    public PrinterDevice() {
        this(null, null, AddressType.None);
    }

    /**
     * A paired Bluetooth printer.
     */
    public PrinterDevice(String name, String addr) {
        this(name, addr, AddressType.SPP);
    }

    public PrinterDevice(String addr, AddressType addressType) {
        this(null, addr, addressType);
    }

    private PrinterDevice(String name, String addr, AddressType addressType) {
        this.name = name;
        this.addr = addr;
        this.addressType = addressType;
    }

    public void assign(PrinterDevice other) {
        this.name = other.name;
        this.addr = other.addr;
        this.addressType = other.addressType;
        this.type = other.type;
        this.connStatus = other.connStatus;
    }

    /**
     * T10 or T20 when the name holds that model, case aside; other names leave the type as it
     * was. Returns the type.
     */
    public PrinterType checkType() {
        String upper = name == null ? "" : name.toUpperCase();
        if (upper.contains("T10")) type = PrinterType.T10;
        else if (upper.contains("T20")) type = PrinterType.T20;
        return type;
    }

    public String getName() { return name; }
    public String getAddr() { return addr; }
    public AddressType getAddressType() { return addressType; }
    public PrinterType getType() { return type; }
    public void setType(PrinterType type) { this.type = type; }
    public PrinterConnStatus getConnStatus() { return connStatus; }
    public void setConnStatus(PrinterConnStatus connStatus) { this.connStatus = connStatus; }

    /**
     * "name [addr] type", for logs and lists.
     */
    public String getDesp() {
        return name + " [" + addr + "] " + (type == null ? "" : type.toString());
    }

    @Override
    public String toString() {
        return getDesp();
    }
}

// Stand-in for the label printer maker's printer SDK (com.syrovia.printer): the printers a device
// can reach. The reachable printers are the shown names in the system property
// "syrovia.printers" (comma-separated), standing in for the paired Bluetooth printers.
package com.syrovia.printer;

import java.util.ArrayList;
import java.util.List;

public interface IDzPrinter {

    final class PrinterAddress {
        public final String shownName;

        public PrinterAddress(String shownName) {
            this.shownName = shownName;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PrinterAddress && shownName.equals(((PrinterAddress) o).shownName);
        }

        @Override
        public int hashCode() {
            return shownName.hashCode();
        }
    }

    final class Factory {
        private Factory() {
        }

        /** The SDK drives any printer that shows a name. */
        public static boolean isPrinterSupported(String shownName) {
            return shownName != null && !shownName.trim().isEmpty();
        }

        /** types is a ';'-separated list of patterns; the name must match one of them. */
        public static boolean isPrinterSupported(String shownName, String types) {
            if (!isPrinterSupported(shownName) || types == null) return false;
            for (String type : types.split(";")) {
                if (!type.isEmpty() && shownName.matches(type)) return true;
            }
            return false;
        }

        /** The reachable printers whose shown name contains name (all of them for null or ""). */
        public static List<PrinterAddress> getAllPrinters(String name) {
            List<PrinterAddress> list = new ArrayList<>();
            for (String s : System.getProperty("syrovia.printers", "").split(",")) {
                s = s.trim();
                if (!s.isEmpty() && (name == null || s.contains(name))) list.add(new PrinterAddress(s));
            }
            return list;
        }
    }
}

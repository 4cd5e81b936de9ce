// Stand-in for org.altbeacon.beacon.Identifier of the Android beacon library (no registry serves it):
// only the members this project calls, written from its callers.
package org.altbeacon.beacon;

/**
 * One identifier of a beacon (a UUID, or a major/minor number), compared by its text.
 */
public class Identifier {
    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    /** "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6", "1", ... (UUIDs compare case aside) */
    public static Identifier parse(String value) {
        return new Identifier(value.trim().toLowerCase());
    }

    public static Identifier fromInt(int value) {
        return new Identifier(String.valueOf(value));
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && ((Identifier) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}

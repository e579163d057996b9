/*
 * Holds up to two axis groups; getCount returns how many are set, from 0 to 2.
 */
package unnamed;

public class AxisPair {
    AxisGroup primary;
    AxisGroup secondary;

    public AxisGroup getPrimary() {
        return primary;
    }

    public AxisGroup getSecondary() {
        return secondary;
    }

    public int getCount() {
        return (primary != null ? 1 : 0) + (secondary != null ? 1 : 0);
    }
}

/*
 * Two units a scale can count in: plain numbers or days.
 */
package unnamed;

public enum ScaleUnit {
    NUMBER, DAYS
}

/*
 * Four placement choices for a label: automatic, outside, centred or inside.
 */
package unnamed;

public enum LabelPosition {
    AUTO, OUTSIDE, CENTER, INSIDE
}

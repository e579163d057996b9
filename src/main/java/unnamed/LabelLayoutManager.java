package unnamed;

import android.graphics.Rect;

/**
 * The axis titles of a chart: for each (orientation, axis kind) the side it goes on, its measured
 * size and its placed rect.
 */
public class LabelLayoutManager {
    public enum LabelSide {
        none, left, right, top, bottom
    }

    public final LabelSide[] sides = new LabelSide[4];
    public final TextBounds[] boxes = new TextBounds[4];
    public final Rect[] placed = new Rect[4];

    public LabelLayoutManager() {
        java.util.Arrays.fill(sides, LabelSide.none);
    }

    public static int slotIndex(Orientation orientation, AxisKind kind) {
        return orientation.ordinal() * 2 + kind.ordinal();
    }

    public LabelSide getSide(Orientation orientation, AxisKind kind) {
        return sides[slotIndex(orientation, kind)];
    }

    public void setSide(Orientation orientation, AxisKind kind, LabelSide side) {
        sides[slotIndex(orientation, kind)] = side;
    }

    public void setBounds(Orientation orientation, AxisKind kind, TextBounds bounds) {
        boxes[slotIndex(orientation, kind)] = bounds;
    }
}

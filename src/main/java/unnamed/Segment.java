/*
 * A line segment, held as new start and end points.
 */
package unnamed;

import android.graphics.PointF;

public class Segment {
    public final PointF start;
    public final PointF end;

    public Segment(float x1, float y1, float x2, float y2) {
        start = new PointF(x1, y1);
        end = new PointF(x2, y2);
    }
}

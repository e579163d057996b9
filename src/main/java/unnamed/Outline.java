package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The axis lines of one geometry, built once per layout.
 */
public class Outline {
    public boolean built;
    public final List<Segment> primarySegments = new ArrayList<>();
    public final List<Segment> secondarySegments = new ArrayList<>();

    public void addSegment(float x1, float y1, float x2, float y2, boolean primary) {
        (primary ? primarySegments : secondarySegments).add(new Segment(x1, y1, x2, y2));
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The shape ids written on one slide, and the largest of them.
 */
public final class SlideId {
  public final List<Integer> ids = new ArrayList<Integer>();
  public int maxId;
}

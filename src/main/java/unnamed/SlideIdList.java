package unnamed;

import java.util.HashMap;

/**
 * The shape ids written on each slide, by slide name.
 */
public final class SlideIdList {
  private final HashMap<String, SlideId> trackers = new HashMap<String, SlideId>();

  public SlideId getSlideIdTracker(String slideName) {
    SlideId tracker = trackers.get(slideName);
    if (tracker == null) {
      tracker = new SlideId();
      trackers.put(slideName, tracker);
    }
    return tracker;
  }
}

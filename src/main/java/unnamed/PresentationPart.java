package unnamed;

/**
 * The presentation-wide records kept while the slides are written.
 */
public final class PresentationPart {
  private final SlideIdList slideIdList = new SlideIdList();

  public SlideIdList getSlideIdList() {
    return slideIdList;
  }
}

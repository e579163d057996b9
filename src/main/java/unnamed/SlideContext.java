package unnamed;

/**
 * The part being written: its kind and its name.
 */
public final class SlideContext {
  public final SlideType slideType;
  public final String slideName;

  public SlideContext(SlideType slideType, String slideName) {
    this.slideType = slideType;
    this.slideName = slideName;
  }
}

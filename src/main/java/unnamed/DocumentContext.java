package unnamed;

/**
 * What the writers share while a presentation is saved: the part being written and the
 * presentation-wide records.
 */
public class DocumentContext {
  private final PresentationPart presentation = new PresentationPart();
  private SlideContext slideContext = new SlideContext(SlideType.SLIDE, "");

  /**
   * Makes an element of the given type at the place given.
   */
  public ShapeContainer createElement(TextRangeIterator at, ElementType type) {
    ShapeContainer element = new ShapeContainer(type.tag);
    at.parent.addChild(element);
    return element;
  }

  public SlideContext getSlideContext() {
    return slideContext;
  }

  /**
   * Starts writing a slide, layout or master part of the given name.
   */
  public void beginPart(SlideType type, String name) {
    slideContext = new SlideContext(type, name);
  }

  public PresentationPart getPresentation() {
    return presentation;
  }
}

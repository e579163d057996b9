package unnamed;

/** A page of the view, and the slide it shows. */
public final class ViewItem {
    private final SlidePart slide;

    public ViewItem(SlidePart slide) {
        this.slide = slide;
    }

    public ViewItem getElement() {
        return this;
    }

    public SlidePart getContent() {
        return slide;
    }
}

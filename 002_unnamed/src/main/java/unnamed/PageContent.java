package unnamed;

/** The content of one page: its slide. */
public final class PageContent {
    public final SlidePart slide;

    public PageContent(SlidePart slide) {
        this.slide = slide;
    }
}

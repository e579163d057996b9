package unnamed;

/** A comment on a slide: its text and where its marker stands (EMU). */
public final class SlideComment {
    public final String text;
    public final int x;
    public final int y;

    public SlideComment(String text, int x, int y) {
        this.text = text;
        this.x = x;
        this.y = y;
    }
}

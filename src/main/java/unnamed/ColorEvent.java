package unnamed;

/** A text colour (ARGB) for the selected text. */
public final class ColorEvent extends TextFormatEvent {
    final int color;

    public ColorEvent(int color) {
        this.color = color;
    }
}

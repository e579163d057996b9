package unnamed;

/** A font size, in hundredths of a point, for the selected text. */
public final class FontEvent extends TextFormatEvent {
    final int size;

    public FontEvent(int size) {
        this.size = size;
    }
}

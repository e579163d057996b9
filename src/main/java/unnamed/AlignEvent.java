package unnamed;

/** An alignment ("l", "ctr", "r", "just") for the selected paragraphs. */
public final class AlignEvent extends TextFormatEvent {
    final String align;

    public AlignEvent(String align) {
        this.align = align;
    }
}

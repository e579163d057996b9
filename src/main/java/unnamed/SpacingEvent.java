package unnamed;

/** Set the line spacing of the selected paragraphs, in 1/1000 of a percent of single spacing (100000). */
public final class SpacingEvent extends UndoAction {
    public final int lineSpacing;

    public SpacingEvent(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}

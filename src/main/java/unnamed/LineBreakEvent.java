package unnamed;

/** A line break (not a new paragraph) typed at the caret. */
public final class LineBreakEvent extends TextFormatEvent {
}

package unnamed;

/** A line style shown on the selected text while it is being chosen, before it is applied. */
public final class LinePreview {
}

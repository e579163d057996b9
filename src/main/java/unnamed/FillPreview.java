package unnamed;

/** A fill style shown on the selected text while it is being chosen, before it is applied. */
public final class FillPreview {
}

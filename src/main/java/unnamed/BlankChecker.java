package unnamed;

/** Tells whether a shape's or cell's text is blank: nothing but spaces and line breaks. */
public final class BlankChecker {
    private final ShapeContainer container;

    public BlankChecker(ShapeContainer container) {
        this.container = container;
    }

    public boolean isBlank() {
        return TextBody.of(container).getText().trim().isEmpty();
    }
}

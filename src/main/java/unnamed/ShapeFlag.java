package unnamed;

/**
 * The edit flag of a shape's or cell's text (child 1 of its editor, the caret's blink): on while the
 * text has a caret or a selected range, which a tap away clears.
 */
public class ShapeFlag extends Animator {
    private final CellNode cell;

    public ShapeFlag(CellNode cell) {
        this.cell = cell;
    }

    public boolean isEnabled() {
        return cell.getSelection() != null;
    }

    /** The caret or range goes; the text is drawn again without it. */
    public void clearFlag() {
        stop();
        cell.setSelection(null);
        cell.editor.refresh(null);
    }

    /** A long press can select the text when there is some. */
    public boolean isSelectable() {
        TextBody body = cell.shape.getTextBody();
        return body != null && !body.getText().isEmpty();
    }
}

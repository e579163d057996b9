/*
 * Moves the active sheet's selected cell one step for a commit or arrow key, refreshes the
 * spreadsheet view, then clears the cell editor's input.
 */
package unnamed;

/** Turns the editor's commit keys into moves of the sheet's selection; S is with Shift. */
public final class KeyEventSender {
    public enum KeyCode {
        ENTER, SENTER, TAB, STAB, UP, DOWN, LEFT, RIGHT
    }

    private final CellEditor editor;

    KeyEventSender(CellEditor editor) {
        this.editor = editor;
    }

    public void send(KeyCode code) {
        SheetSelection selection = editor.book.getActiveSheet().getSelection();
        int row = selection.getRow();
        int col = selection.getColumn();
        switch (code) {
            case ENTER:
            case DOWN:
                row++;
                break;
            case SENTER:
            case UP:
                row--;
                break;
            case TAB:
            case RIGHT:
                col++;
                break;
            // STAB and LEFT both fall through to here and step one column left.
            default:
                col--;
                break;
        }
        // Only the low edge is clamped, so UP from row 0 stays on row 0; no upper bound is
        // applied.
        selection.set(Math.max(0, row), Math.max(0, col));
        SpreadsheetContext.getInstance().refresh();
        editor.resetInput(null);
    }
}

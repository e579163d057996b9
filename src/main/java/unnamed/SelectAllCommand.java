/*
 * Selects all text of a cell's body, unless the body is empty.
 */
package unnamed;

/** Selects the whole text of the selected shape or cell. */
public final class SelectAllCommand extends Command {
    public SelectAllCommand(ActionContext context) {
        super(context);
    }

    @Override
    public void execute() {
        // SelectAllHandler builds this command only for a CellNode, so the cast holds.
        CellNode cell = (CellNode) context;
        TextBody body = cell.getBody();
        int length = body.getText().length();
        if (length == 0) {
            return;
        }
        cell.setEditing(false);
        // The range ends on the last character: for "abc" it runs from position 0 to 2.
        cell.setSelection(new TextSelection(body.getPosition(0), body.getPosition(length - 1)));
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}

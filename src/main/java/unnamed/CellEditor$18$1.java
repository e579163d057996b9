/*
 * Callback run once the cell value is set from the Done action: for result 0 or 3 it sends ENTER
 * and clears the editor input, and any other result does nothing.
 */
package unnamed;

final class CellEditor$18$1 implements CellValueSetter.ActionListener {
    final CellEditor$18 actionListener;

    CellEditor$18$1(CellEditor$18 actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public final void onValueSet(int resp) {
        if (resp == 0 || resp == 3) {
            this.actionListener.keySender.send(KeyEventSender.KeyCode.ENTER);
            this.actionListener.editor.resetInput(null);
        }
    }
}

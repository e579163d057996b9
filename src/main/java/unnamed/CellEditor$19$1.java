/*
 * Callback for the phone D-pad center key: once the cell value is set with result 0 or 3, it sends
 * ENTER and resets the editor input.
 */
package unnamed;

final class CellEditor$19$1 implements CellValueSetter.ActionListener {
    final CellEditor$19 keyListener;

    CellEditor$19$1(CellEditor$19 keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public final void onValueSet(int resp) {
        if (resp == 0 || resp == 3) {
            this.keyListener.keySender.send(KeyEventSender.KeyCode.ENTER);
            this.keyListener.editor.resetInput(null);
        }
    }
}

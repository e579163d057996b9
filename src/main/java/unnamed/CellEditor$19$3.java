/*
 * Callback for Tab in the cell editor: after the value is set with result 0 or 3, it sends STAB if
 * Shift was held on the original key event and TAB otherwise. It then marks the key as handled and
 * resets the input.
 */
package unnamed;

import android.view.KeyEvent;

final class CellEditor$19$3 implements CellValueSetter.ActionListener {
    final KeyEvent keyEvent;
    final CellEditor$19 keyListener;

    CellEditor$19$3(CellEditor$19 keyListener, KeyEvent keyEvent) {
        this.keyListener = keyListener;
        this.keyEvent = keyEvent;
    }

    @Override
    public final void onValueSet(int resp) {
        if (resp == 0 || resp == 3) {
            this.keyListener.keySender.send(CellEditor.isShiftPressed(this.keyListener.editor, this.keyEvent) ? KeyEventSender.KeyCode.STAB : KeyEventSender.KeyCode.TAB);
            CellEditor.setKeyHandled(this.keyListener.editor, true);
            this.keyListener.editor.resetInput(null);
        }
    }
}

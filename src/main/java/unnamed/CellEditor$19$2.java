/*
 * Callback for Enter in the cell editor: after the value is set with result 0 or 3, it sends
 * SENTER if Shift was held on the original key event and ENTER otherwise. It then marks the key as
 * handled and resets the input.
 */
package unnamed;

import android.view.KeyEvent;

final class CellEditor$19$2 implements CellValueSetter.ActionListener {
    final KeyEvent keyEvent;
    final CellEditor$19 keyListener;

    CellEditor$19$2(CellEditor$19 keyListener, KeyEvent keyEvent) {
        this.keyListener = keyListener;
        this.keyEvent = keyEvent;
    }

    @Override
    public final void onValueSet(int resp) {
        if (resp == 0 || resp == 3) {
            this.keyListener.keySender.send(CellEditor.isShiftPressed(this.keyListener.editor, this.keyEvent) ? KeyEventSender.KeyCode.SENTER : KeyEventSender.KeyCode.ENTER);
            CellEditor.setKeyHandled(this.keyListener.editor, true);
            this.keyListener.editor.resetInput(null);
        }
    }
}

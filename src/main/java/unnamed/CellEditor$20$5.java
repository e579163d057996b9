/*
 * Callback for the custom keyboard's Enter key: for result 0 or 3 it sends ENTER, marks the key
 * handled and resets the input, and it tracks the Enter event for every result.
 */
package unnamed;

final class CellEditor$20$5 implements CellValueSetter.ActionListener {
    final CellEditor$20 keyboardListener;

    CellEditor$20$5(CellEditor$20 keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public final void onValueSet(int resp) {
        if (resp == 0 || resp == 3) {
            this.keyboardListener.keySender.send(KeyEventSender.KeyCode.ENTER);
            CellEditor.setKeyHandled(this.keyboardListener.editor, true);
            this.keyboardListener.editor.resetInput(null);
        }
        Analytics.track("et_customKey_enter");
    }
}

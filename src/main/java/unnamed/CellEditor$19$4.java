package unnamed;

import android.view.KeyEvent;

final class CellEditor$19$4 implements CellValueSetter.ActionListener {
    final int keyCode;
    final CellEditor$19 keyListener;

    CellEditor$19$4(CellEditor$19 keyListener, int keyCode) {
        this.keyListener = keyListener;
        this.keyCode = keyCode;
    }

    @Override
    public final void onValueSet(int resp) {
        // Maps the D-pad keys to UP, DOWN, LEFT and RIGHT; any other code sends nothing.
        // Unlike Enter and Tab, the input is not reset here.
        if (resp == 0 || resp == 3) {
            switch (this.keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    this.keyListener.keySender.send(KeyEventSender.KeyCode.UP);
                    return;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    this.keyListener.keySender.send(KeyEventSender.KeyCode.DOWN);
                    return;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    this.keyListener.keySender.send(KeyEventSender.KeyCode.LEFT);
                    return;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    this.keyListener.keySender.send(KeyEventSender.KeyCode.RIGHT);
                    return;
                default:
                    return;
            }
        }
    }
}

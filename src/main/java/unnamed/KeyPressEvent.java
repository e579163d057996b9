package unnamed;

import android.view.KeyEvent;

/** A key pressed in the edit view. */
public final class KeyPressEvent extends UndoAction {
    private final int keyCode;
    final KeyEvent event;

    public KeyPressEvent(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        this.event = event;
    }

    public int getKeyCode() {
        return keyCode;
    }
}

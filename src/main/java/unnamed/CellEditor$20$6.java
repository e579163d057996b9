/*
 * Dismiss listener passed to setCellThen by the f(x) key; when the dialog closes, it posts a
 * follow-up runnable to the keyboard view's queue.
 */
package unnamed;

import android.content.DialogInterface;

final class CellEditor$20$6 implements DialogInterface.OnDismissListener {
    final CellEditor$20 keyboardListener;

    CellEditor$20$6(CellEditor$20 keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.keyboardListener.editor.keyboardView.post(new CellEditor$20$6$1(this));
    }
}

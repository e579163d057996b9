/*
 * Editor-action listener for the cell text field: the IME Done action (id 6) stores the cell
 * value, and the callback then sends ENTER and resets the input.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

final class CellEditor$18 implements TextView.OnEditorActionListener {
    final CellEditor editor;
    final KeyEventSender keySender;

    CellEditor$18(CellEditor editor, KeyEventSender keyEventSender) {
        this.editor = editor;
        this.keySender = keyEventSender;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action id returns false, so the text view's default handling runs.
        if (actionId != 6) {
            return false;
        }
        this.editor.setCellThen(new CellEditor$18$1(this));
        return true;
    }
}

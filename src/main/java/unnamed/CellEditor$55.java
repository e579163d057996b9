/*
 * Focus listener that calls onFocusLost on the editor when the text field loses focus; gaining
 * focus is ignored.
 */
package unnamed;

import android.view.View;

final class CellEditor$55 implements View.OnFocusChangeListener {
    final CellEditor editor;

    CellEditor$55(CellEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.editor.onFocusLost();
        }
    }
}

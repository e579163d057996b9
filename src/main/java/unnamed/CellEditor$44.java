/*
 * Runnable that passes the current selection to updateSelection, but only when the cell text is
 * non-empty and its first character is a formula prefix; a null editText or empty text makes it do
 * nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;

final class CellEditor$44 implements Runnable {
    final CellEditor editor;

    CellEditor$44(CellEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        if (this.editor.editText != null) {
            Editable strText = this.editor.editText.getText();
            if (strText.length() > 0 && CellEditor.isFormulaPrefix(this.editor, strText.charAt(0))) {
                this.editor.updateSelection(Selection.SELECTION_START, this.editor.editText.getSelectionStart(), this.editor.editText.getSelectionEnd());
            }
        }
    }
}

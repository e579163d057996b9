/*
 * Runnable that opens the soft keyboard for the editor's text field when run.
 */
package unnamed;

final class CellEditor$42 implements Runnable {
    final CellEditor editor;

    CellEditor$42(CellEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        DisplayUtil.showSoftInput(this.editor.editText);
    }
}

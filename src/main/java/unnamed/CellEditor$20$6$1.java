/*
 * Restores focus to the cell editor's custom keyboard view when run, reaching it through the
 * enclosing listener chain.
 */
package unnamed;

final class CellEditor$20$6$1 implements Runnable {
    final CellEditor$20$6 dismissListener;

    CellEditor$20$6$1(CellEditor$20$6 dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public final void run() {
        DisplayUtil.restoreFocus(this.dismissListener.keyboardListener.editor.keyboardView);
    }
}

/*
 * Runnable that dismisses the editor's popup when it runs; the back-key listener posts it with a
 * delay.
 */
package unnamed;

final class CellEditor$17$1 implements Runnable {
    final CellEditor$17 keyListener;

    CellEditor$17$1(CellEditor$17 keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public final void run() {
        this.keyListener.editor.dismissPopup();
    }
}

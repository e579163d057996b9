/*
 * Pre-IME key listener that consumes the back key's down event, so the input method never sees it,
 * and dismisses the editor's popup 300 ms later.
 */
package unnamed;

import android.view.KeyEvent;

import cn.norvavio.moffice.spreadsheet.control.composeedit.SpanEditText;

final class CellEditor$17 implements SpanEditText.OnKeyPreImeListener {
    final CellEditor editor;

    CellEditor$17(CellEditor editor) {
        this.editor = editor;
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        // Only ACTION_DOWN of the back key is consumed; its ACTION_UP and every other key return
        // false and pass on.
        if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        this.editor.popupView.postDelayed(new CellEditor$17$1(this), 300L);
        return true;
    }
}

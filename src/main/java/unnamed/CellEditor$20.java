/*
 * Key handler for the on-screen digit keyboard used by the cell editor. onKey routes each press to
 * handleKey, which either inserts a character at the selection or runs a special action chosen by
 * a negative code, and tracks an analytics event for most keys. Keys that commit the cell go
 * through setCellThen with a callback. onKeyPreview shows a popup for keys with at least two
 * codes, placed at the key's top centre. It also installs a touch listener and an interceptor so
 * that releasing on the popup applies the key's alternate code.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvavio.moffice.spreadsheet.control.editor.DigitKeyboardView;

final class CellEditor$20 extends DigitKeyboardView.OnKeyActionListener {
    /**
     * Screen position of the preview popup: first the key's top centre, then overwritten by the
     * touch's raw position when an event is given.
     */
    private int popupX;
    private int popupY;
    /**
     * Key centre and top in keyboard coordinates; added to the parent's screen origin they give
     * popupX and popupY.
     */
    private int keyCenterX;
    private int keyTopY;
    final CellEditor editor;
    final KeyEventSender keySender;

    CellEditor$20(CellEditor editor, KeyEventSender keyEventSender) {
        this.editor = editor;
        this.keySender = keyEventSender;
    }

    @Override
    public final void onKey(int primaryCode, int[] keyCodes) {
        handleKey(primaryCode, keyCodes, true);
    }

    /**
     * detectKeycode is true for direct presses and false when the preview popup replays a chosen
     * code; only when it is true can keyCodes[0] replace primaryCode.
     */
    public final void handleKey(int primaryCode, int[] keyCodes, boolean detectKeycode) {
        if (!CellEditor.isInputBlocked(this.editor)) {
            // Example: primaryCode 46 with keyCodes {44, 46} becomes 44; a first code of -1, or
            // one equal to primaryCode, leaves it unchanged.
            if (detectKeycode && keyCodes != null && keyCodes.length >= 2 && keyCodes[0] != -1 && keyCodes[0] != primaryCode) {
                primaryCode = keyCodes[0];
            }
            Editable strText = this.editor.editText.getText();
            // A selection made backwards starts after its end, and no selection reads -1; the
            // replaced range is the ordered pair, at least 0.
            int curStart = Math.max(0, Math.min(this.editor.editText.getSelectionStart(), this.editor.editText.getSelectionEnd()));
            int curEnd = Math.max(0, Math.max(this.editor.editText.getSelectionStart(), this.editor.editText.getSelectionEnd()));
            // Negative codes and 10 trigger special actions; any other code is inserted as a
            // character.
            if (primaryCode == -3) {
                CellEditor.closeKeyboard(this.editor);
            } else if (primaryCode == -14) {
                // -14 sends a down event for KEYCODE_DEL (67) through the text field, so deletion
                // follows its usual key handling.
                this.editor.editText.dispatchKeyEvent(new KeyEvent(0, 67));
                Analytics.track("et_customKey_delete");
            } else if (primaryCode == 10) {
                // With the keyboard shifted, 10 inserts a line break through enterKeyEvent instead
                // of committing, and keyHandled is set before dispatch.
                if (this.editor.keyboard.isShifted()) {
                    CellEditor.setKeyHandled(this.editor, true);
                    this.editor.editText.dispatchKeyEvent(this.editor.enterKeyEvent);
                    Analytics.track("et_customkey_lineBreak");
                    return;
                }
                // Unshifted 10 stores the cell value and lets the callback send ENTER.
                this.editor.setCellThen(new CellEditor$20$5(this));
            } else if (primaryCode == -15) {
                this.editor.editText.dispatchKeyEvent(this.editor.enterKeyEvent);
                Analytics.track("et_customkey_lineBreak");
            } else if (primaryCode == -10) {
                this.editor.setCellThen(new CellEditor$20$6(this));
                Analytics.trackPage(".fx");
                Analytics.track("et_customKey_f(x)");
            } else if (primaryCode == -11) {
                // -11 dispatches a down event for KEYCODE_TAB (61) through the text field rather
                // than committing the cell here.
                this.editor.editText.dispatchKeyEvent(new KeyEvent(0, 61));
                Analytics.track("et_customKey_tab");
            } else if (primaryCode == -12) {
                String text = this.editor.keyboardView.getContext().getResources().getString(R.string.et_currency_symbol);
                // The currency string replaces the selection and the caret goes after it; for
                // example, a selection of 2..4 and a one-character symbol leave the caret at 3.
                strText.replace(curStart, curEnd, text);
                Selection.setSelection(strText, text.length() + curStart);
                this.editor.editText.setCursorVisible(true);
                Analytics.track("et_customKey_$");
            } else if (primaryCode == -5) {
            } else {
                if ((curStart >= 0 ? curStart : 0) > strText.length()) {
                    strText.length();
                }
                // The code is cast to a single char and replaces the selection, and the caret
                // lands one position past curStart.
                strText.replace(curStart, curEnd, Character.toString((char) primaryCode));
                Selection.setSelection(strText, curStart + 1);
                this.editor.editText.setCursorVisible(true);
                // Codes 43, 45, 42, 47, 37, 44, 61 and 46 are the characters + - * / % , = . and
                // get their own event names; digits and other characters are not tracked.
                if (primaryCode == 43) {
                    Analytics.track("et_customKey_+");
                } else if (primaryCode == 45) {
                    Analytics.track("et_customKey_-");
                } else if (primaryCode == 42) {
                    Analytics.track("et_customKey_*");
                } else if (primaryCode == 47) {
                    Analytics.track("et_customKey_/");
                } else if (primaryCode == 37) {
                    Analytics.track("et_customKey_%");
                } else if (primaryCode == 44) {
                    Analytics.track("et_customKey_comma");
                } else if (primaryCode == 61) {
                    Analytics.track("et_customKey_=");
                } else if (primaryCode == 46) {
                    Analytics.track("et_customKey_point");
                }
            }
        }
    }

    @Override
    public final boolean onKeyPreview(KeyboardLayout.KeyData key, MotionEvent event) {
        View popupContent;
        // Keys with fewer than two codes get the superclass's default preview.
        if (key.codes == null || key.codes.length < 2) {
            return super.onKeyPreview(key, event);
        }
        // A second code of 10 shows the line-feed icon; other keys with exactly two codes show
        // that code as text, or the currency string for -12.
        if (key.codes[1] == 10) {
            ImageView img = new ImageView(this.editor.getContext());
            popupContent = img;
            img.setImageResource(R.drawable.et_key_linefeed);
            img.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            // Keys with three or more codes, unless the second is 10, leave popupContent null.
            popupContent = null;
            if (key.codes != null && key.codes.length == 2) {
                TextView tv = new TextView(this.editor.getContext());
                popupContent = tv;
                if (key.codes[1] == -12) {
                    tv.setText(this.editor.keyboardView.getContext().getResources().getString(R.string.et_currency_symbol));
                } else {
                    tv.setText(Character.toString((char) key.codes[1]));
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(-10195334);
            }
        }
        int[] loc = new int[2];
        ((View) this.editor.keyboardView.getParent()).getLocationOnScreen(loc);
        this.editor.keyboardView.setPopupTouchListener(new CellEditor$20$1(this, key));
        CellEditor$20$2 touchInterceptor = new CellEditor$20$2(this);
        // The same interceptor instance is also handed to the CellEditor$20$4 callback passed to
        // showPopup.
        this.editor.touchDispatcher.addInterceptor(touchInterceptor);
        // Example: a key at x 100, width 60, y 20, with its parent at screen (0, 800), puts the
        // popup at (130, 820).
        this.keyCenterX = key.x + (key.width / 2);
        this.keyTopY = key.y;
        this.popupX = loc[0] + this.keyCenterX;
        this.popupY = loc[1] + this.keyTopY;
        PopupManager.getInstance().showPopup(this.editor.keyboardView.getRootView(), popupContent, this.popupX, this.popupY, R.drawable.et_key_preview_bg, new CellEditor$20$3(this, popupContent), new CellEditor$20$4(this, touchInterceptor));
        // The popup is already placed by now, so the raw touch position only updates the stored
        // fields.
        if (event != null) {
            this.popupX = (int) event.getRawX();
            this.popupY = (int) event.getRawY();
        }
        return false;
    }
}

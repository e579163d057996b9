/*
 * Key listener for the cell text field that decides which keys commit the cell and which fall
 * through to normal text editing. On key-up, the back key clears a selected span or closes the
 * popup, and other keys defer to CellEditor.handleKeyUp. Key-down events are swallowed while input
 * is blocked. Enter, Tab, the phone D-pad center key and mapped arrow keys first store the cell
 * value and act in a callback, which moves the cursor only for results 0 or 3. Backspace next to a
 * span selects the span instead of deleting a character.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;

final class CellEditor$19 implements View.OnKeyListener {
    final CellEditor editor;
    final KeyEventSender keySender;

    CellEditor$19(CellEditor editor, KeyEventSender keyEventSender) {
        this.editor = editor;
        this.keySender = keyEventSender;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Selection and text are read up front because both the back-key path and the backspace
        // path compare selStart with selEnd.
        int action = event.getAction();
        int selStart = this.editor.editText.getSelectionStart();
        int selEnd = this.editor.editText.getSelectionEnd();
        Editable strText = this.editor.editText.getText();
        // Search and Menu return false before any other check, so the system always handles them.
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        if (action == KeyEvent.ACTION_UP) {
            // Back on key-up acts here only when span selection is enabled and the popup is
            // visible; otherwise it falls through to the generic key-up branch below.
            if (keyCode == KeyEvent.KEYCODE_BACK && CellEditor.spanSelectionEnabled && this.editor.popupView.getVisibility() == View.VISIBLE) {
                // With a range selected, the first selected SelectableSpan in it is deselected,
                // the static selectedSpan is cleared and the caret moves to that span's end; the
                // popup stays open.
                if (selStart != selEnd) {
                    SelectableSpan[] spans = strText.getSpans(selStart, selEnd, SelectableSpan.class);
                    int length = spans.length;
                    for (int i = 0; i < length; i++) {
                        SelectableSpan span = spans[i];
                        if (span.isSelected()) {
                            span.setSelected(false, this.editor.editText);
                            SelectableSpan.selectedSpan = null;
                            Selection.setSelection(strText, strText.getSpanEnd(span), strText.getSpanEnd(span));
                            this.editor.editText.setCursorVisible(true);
                            SpreadsheetContext.getInstance().refresh();
                            return true;
                        }
                    }
                }
                // No selected span was found, so the popup is closed and the key consumed.
                this.editor.dismissPopup();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                return false;
            } else {
                // XOR with true negates, so this returns true exactly when handleKeyUp returns
                // false.
                return true ^ CellEditor.handleKeyUp(this.editor, event);
            }
        } else if (CellEditor.isInputBlocked(this.editor)) {
            // While input is blocked, every event that is not a key-up is consumed and ignored.
            return true;
        } else {
            if (AppState.isPhoneMode() && !AppState.isTabletMode() && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                this.editor.setCellThen(new CellEditor$19$1(this));
                return true;
            } else if ((keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) || (event.getFlags() & 65536) != 0) {
                if (keyCode == KeyEvent.KEYCODE_TAB) {
                    this.editor.setCellThen(new CellEditor$19$3(this, event));
                    return true;
                } else if (this.editor.keyMapEnabled && CellEditor.isArrowKey(this.editor, keyCode)) {
                    // Arrow keys are intercepted only when keyMapEnabled is on and isArrowKey
                    // accepts the code; the callback turns the key code into a direction.
                    this.editor.setCellWhenReady(new CellEditor$19$4(this, keyCode));
                    return true;
                } else {
                    // setDeletePending is set on every backspace press, whether or not a span then
                    // gets selected.
                    if (keyCode == KeyEvent.KEYCODE_DEL && action == KeyEvent.ACTION_DOWN) {
                        CellEditor.setDeletePending(this.editor, true);
                        // Backspace right after a span selects the whole span first
                        if (selStart == selEnd) {
                            // Example: a span covering 5..7 with the caret at 7 is selected as
                            // 5..7 and the caret hidden, so a later backspace removes the whole
                            // span.
                            for (SelectableSpan span2 : strText.getSpans(selStart, selEnd, SelectableSpan.class)) {
                                if (strText.getSpanEnd(span2) == selEnd) {
                                    span2.setSelected(true, this.editor.editText, true);
                                    Selection.setSelection(strText, strText.getSpanStart(span2), strText.getSpanEnd(span2));
                                    this.editor.editText.setCursorVisible(false);
                                    SpreadsheetContext.getInstance().refresh();
                                    return true;
                                }
                            }
                        }
                    }
                    // All other keys restore the caret and return false so the text field edits
                    // normally.
                    this.editor.editText.setCursorVisible(true);
                    return false;
                }
            } else {
                // Enter without the flag commits the cell; the callback chooses ENTER or SENTER.
                this.editor.setCellThen(new CellEditor$19$2(this, event));
                return true;
            }
        }
    }
}

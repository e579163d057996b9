/*
 * Implements the platform input connection over a subclass's plain text, which supplies the
 * cursor, selection end, length, substrings and replacement. Input flows through put: composing
 * updates replace the current composing range and then record its new bounds, commits replace it
 * and reset to no composition, and deletes and key events end any composition before editing. The
 * composing range is the only state kept; initialize resets it to -1, meaning none, and finishing,
 * committing, deleting and closing all call it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

/**
 * The platform input connection of the edit view, over a text of plain offsets that a subclass
 * reads and replaces. Composing text is kept as a range of that text and replaced as it changes.
 */
public abstract class InputBridgeBase implements InputConnection {
    /**
     * A composeStart of -1 means nothing is composing; composeEnd is read only while composeStart
     * is 0 or more.
     */
    int composeStart = -1;
    int composeEnd = -1;

    protected void initialize() {
        composeStart = -1;
        composeEnd = -1;
    }

    /** True while the input method composes text. */
    boolean isComposing() {
        return composeStart >= 0;
    }

    protected abstract int getCursorPos();

    protected abstract int getSelectionEnd();

    protected abstract int getTextLength();

    protected abstract String getTextBetween(int start, int end);

    protected abstract boolean commitNewline(int start, int end);

    protected abstract boolean replaceText(String text, int start, int end);

    /** Replaces the composing text, or else the selection, with the text. */
    private boolean put(CharSequence text) {
        // With no composition the target is the selection, from the cursor to an end no earlier
        // than it, so a reversed or empty selection becomes an insert at the cursor.
        int start = composeStart >= 0 ? composeStart : getCursorPos();
        int end = composeStart >= 0 ? composeEnd : Math.max(start, getSelectionEnd());
        String s = text.toString();
        // A lone newline goes to commitNewline instead of being inserted, so the subclass decides
        // what Enter does.
        if (s.equals("\n")) {
            return commitNewline(start, end);
        }
        return replaceText(s, start, end);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // The start is taken before put changes the text; e.g. composing "ab" at cursor 5 replaces
        // 5..5 and records 5..7, then "abc" replaces 5..7 and records 5..8.
        int start = composeStart >= 0 ? composeStart : getCursorPos();
        put(text);
        composeStart = start;
        composeEnd = start + text.length();
        return true;
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        // The ends are stored in order, so a reversed region still gives start before end.
        composeStart = Math.min(start, end);
        composeEnd = Math.max(start, end);
        return true;
    }

    @Override
    public boolean finishComposingText() {
        initialize();
        return true;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        boolean done = put(text);
        initialize();
        return done;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Any composition ends first, so the deleted spans count from the cursor and selection,
        // not from the composing range.
        initialize();
        int start = getCursorPos();
        int end = getSelectionEnd();
        // Text after the selection goes before text before the cursor, so the cursor offset still
        // holds for the second delete; each span is clipped to the text and the selection itself
        // stays.
        if (afterLength > 0 && end < getTextLength()) {
            replaceText("", end, Math.min(getTextLength(), end + afterLength));
        }
        if (beforeLength > 0 && start > 0) {
            replaceText("", Math.max(0, start - beforeLength), start);
        }
        return true;
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        int cursor = getCursorPos();
        return getTextBetween(Math.max(0, cursor - n), cursor);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        int end = getSelectionEnd();
        return getTextBetween(end, Math.min(getTextLength(), end + n));
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        int start = getCursorPos();
        int end = getSelectionEnd();
        return start < end ? getTextBetween(start, end) : null;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return 0;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        ExtractedText extracted = new ExtractedText();
        extracted.text = getTextBetween(0, getTextLength());
        extracted.selectionStart = getCursorPos();
        // The reported end is never before the start, as in put.
        extracted.selectionEnd = Math.max(extracted.selectionStart, getSelectionEnd());
        return extracted;
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return commitText(text.getText(), 1);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return false;
    }

    @Override
    public boolean setSelection(int start, int end) {
        return false;
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        // Any editor action, whatever its id, is taken as Enter over the selection.
        return commitNewline(getCursorPos(), getSelectionEnd());
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return false;
    }

    @Override
    public boolean beginBatchEdit() {
        return true;
    }

    @Override
    public boolean endBatchEdit() {
        return true;
    }

    /** Delete and Enter keys the input method sends; printable keys commit their character. */
    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Key releases are acknowledged and ignored, so each key acts once, on its press.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            return deleteSurroundingText(1, 0);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_FORWARD_DEL) {
            return deleteSurroundingText(0, 1);
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return commitText("\n", 1);
        }
        // getUnicodeChar gives 0 for keys with no character; those report false and change
        // nothing, while other keys commit their character as text.
        int c = event.getUnicodeChar();
        return c != 0 && commitText(String.valueOf((char) c), 1);
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return false;
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return false;
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return false;
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return false;
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void closeConnection() {
        initialize();
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        return false;
    }
}

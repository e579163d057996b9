/*
 * Declares what the input side needs from the editor. It covers offset queries (cursor, selection
 * end, length, text between offsets), edits by offset (replaceText, commitNewline, setSelection),
 * batch-edit bracketing, composition state, keyboard and focus control, menu actions and listener
 * registration. InputConnectionListener carries the notifications that go back out: composing
 * start and end, text changes, batch changes and input method picker requests.
 */
package unnamed;

public interface InputConnectionHost
{

    boolean isInputActive();

    void showKeyboard();

    int getCursorPos();

    int getSelectionEnd();

    int getTextLength();

    void addListener(InputConnectionListener inputConnectionListener);


    EditorSession getEditor();

    void onEditModeEntered();

    void deleteCallbackRun();

    CharSequence getComposingText();

    void clearComposingText();

    boolean hasPendingText();

    int getCompositionCount();

    EditorInputConnection getInputConnection();

    void restartInput();

    void flushBatch();

    void setSelection(int start, int end);

    String getTextBetween(int start, int end);

    boolean commitNewline(int start, int end);

    void beginBatchEdit();

    void setBatchFlag(boolean value);


    void endBatchEdit();

    boolean replaceText(String text, int start, int end);

    void onFocusChanged(boolean hasFocus);

    void setActive(boolean value);

    boolean moveToEdge(boolean atStart);

    void setCompositionCount(int value);

    void performMenuAction(int actionMode);

    void scrollViewByCaretPos();




    void showInputMethodPicker();

    boolean isActive();




    public interface InputConnectionListener extends BaseListener
    {

        void onComposingStart();


        void onComposingEnd();

        void onTextChanged();

        void onBatchChanged(boolean begin);

        void showInputMethodPicker();

    }

}

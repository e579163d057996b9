package unnamed;

import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/** Holds the platform input connection of the edit view, made over the host with InputBridge. */
public final class InputConnectionImpl implements EditorInputConnection {
    private final InputConnectionHost host;
    private final View view;
    private InputBridge bridge;
    private InputConnection connection;
    private boolean enabled;
    private int batch;

    public InputConnectionImpl(InputConnectionHost host, View view) {
        this.host = host;
        this.view = view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isInputActive() {
        return enabled && view.hasFocus();
    }

    @Override
    public InputConnection getConnection() {
        if (bridge == null) {
            bridge = new InputBridge(host);
            // The input method's context menu (select all, cut, copy, paste) and its selection go to
            // the host. Typed text goes to the view's typing tool (a Tab on selected text raises the
            // list level), composing text to its replace tool once the text it replaces is taken
            // out; a new line goes to the bridge.
            connection = new InputConnectionWrapper(bridge, false) {
                @Override
                public boolean performContextMenuAction(int id) {
                    host.performMenuAction(id);
                    return true;
                }

                @Override
                public boolean setSelection(int start, int end) {
                    host.setSelection(start, end);
                    return true;
                }

                @Override
                public boolean setComposingText(CharSequence text, int newCursorPosition) {
                    if (!(view instanceof PresentationView)) {
                        return super.setComposingText(text, newCursorPosition);
                    }
                    int start = selectComposing();
                    ((PresentationView) view).chain.onInputText(InputMethodAction.INPUTMETHOD_REPLACE, text, true);
                    bridge.setComposingRegion(start, start + text.length());
                    return true;
                }

                @Override
                public boolean commitText(CharSequence text, int newCursorPosition) {
                    if ("\n".contentEquals(text) || !(view instanceof PresentationView)) {
                        return super.commitText(text, newCursorPosition);
                    }
                    if (bridge.isComposing()) {
                        selectComposing();
                        ((PresentationView) view).chain.onInputText(InputMethodAction.INPUTMETHOD_REPLACE, text, false);
                        bridge.finishComposingText();
                    } else {
                        ((PresentationView) view).chain.onInputText(InputMethodAction.INPUTMETHOD_TYPETEXT, text, false);
                    }
                    return true;
                }

                @Override
                public boolean finishComposingText() {
                    if (bridge.isComposing() && view instanceof PresentationView) {
                        ((PresentationView) view).chain.onInputText(InputMethodAction.INPUTMETHOD_REPLACE, "", false);
                    }
                    return super.finishComposingText();
                }
            };
        }
        return connection;
    }

    /** Takes the composing text out, so that what replaces it goes in its place; its start, else the caret's. */
    private int selectComposing() {
        if (!bridge.isComposing()) {
            return host.getCursorPos();
        }
        if (bridge.composeEnd > bridge.composeStart) {
            host.replaceText("", bridge.composeStart, bridge.composeEnd);
        }
        return bridge.composeStart;
    }

    public void beginBatchEdit() {
        batch++;
    }

    public void setBatchFlag(boolean value) {
        if (bridge != null) {
            bridge.setDirty(value);
        }
    }

    public void endBatchEdit() {
        if (batch > 0) {
            batch--;
        }
    }

    /** The input method reads the text again. */
    public void restartInput() {
        bridge = null;
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.restartInput(view);
        }
    }

    public void flush() {
        batch = 0;
    }
}

/*
 * Shared TextKeyListener for the edit view, with no auto-capitalization and no auto-text, obtained
 * through getInstance() and dropped with recycle(). onKeyDown resolves the cell editor from the
 * session's selected object and then decides per key whether to consume the event or pass it on to
 * TextKeyListener. Arrow keys are consumed. Delete keys go to the session's text input delete
 * callback unless the cell editor already holds a text selection. getInputType reports a
 * multi-line text type whose capitalization flags follow the multiLine field.
 */
package unnamed;

import android.text.Editable;
import android.text.InputType;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;

import cn.norvavio.moffice.presentation.interaction.view.EditViewBase;

public final class SoftKeyListener extends TextKeyListener
{
    protected SoftKeyListener(Capitalize capitalize, boolean autoText)
    {
        super(capitalize, autoText);
    }

    private static SoftKeyListener instance = null;
    /**
     * Built lazily on the first call; after recycle() the next call builds a fresh instance.
     */
    public static SoftKeyListener getInstance(){
        if (instance == null) {
            instance = new SoftKeyListener(
                    TextKeyListener.Capitalize.NONE, false);
        }
        return instance;
    }

    /**
     * Requires v to be an EditViewBase. The delete is signalled through the session's text input,
     * and onKeyDown ignores the return value.
     */
    private static boolean notifyDelete(View v, boolean back){
        ((EditViewBase)v).getSession().getTextInput().deleteCallbackRun();
        return false;
    }

    public static void recycle() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public final int getInputType()
    {
        // Starts from the base type plus the text class and the multi-line flag. When multiLine is
        // true it adds cap-sentences; when false it adds the password variation and clears all
        // three capitalization flags.
        int flag = (super.getInputType() | InputType.TYPE_CLASS_TEXT)
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

        return !multiLine ? (flag | InputType.TYPE_TEXT_VARIATION_PASSWORD) & ~InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                & ~InputType.TYPE_TEXT_FLAG_CAP_WORDS
                & ~InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS : flag | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    }

    private boolean multiLine = true;

    @Override
    public final boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent event)
    {
        boolean helpedKey = false;
        // The view must be an EditViewBase, otherwise the cast throws before any key is examined.
        EditViewBase editView = (EditViewBase) view;
        SelectedObject sObj = editView.getSession().getDispatcher().getSelectedObject();
        CellNode cellEditor = null;
        if (sObj instanceof CellNode) {
            cellEditor = (CellNode)sObj;
        } else if (sObj instanceof TableSelection) {
            cellEditor = ((TableSelection)sObj).getCellEditor();
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                helpedKey = false;
                break;
            // arrow keys are always consumed
            case KeyEvent.KEYCODE_DPAD_LEFT:
                helpedKey = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                helpedKey = true;
                break;
            // With no cell text selection, delete is handled through notifyDelete and consumed, so
            // TextKeyListener does not also edit the Editable. With a selection, the default
            // handling runs instead. Forward delete below follows the same rule.
            case KeyEvent.KEYCODE_DEL:
                if (cellEditor != null && cellEditor.getTextSelection() != null) {
                    helpedKey = false;
                } else {
                    notifyDelete(editView, false);
                    helpedKey = true;
                }
                break;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                if (cellEditor != null && cellEditor.getTextSelection() != null) {
                    helpedKey = false;
                } else {
                    notifyDelete(editView, false);
                    helpedKey = true;
                }
                break;
            default:
                helpedKey = false;
        }
        // Keys not consumed above, including back, fall through to TextKeyListener's own handling.
        if (helpedKey) {
            return true;
        } else {
            return super.onKeyDown(view, editable, keyCode, event);
        }
    }

}

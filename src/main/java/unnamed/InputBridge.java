/*
 * Adapts an InputConnectionHost to the InputBridgeBase contract by forwarding cursor,
 * selection-end, length, text-range, newline and replace requests to the delegate given at
 * construction. Each forwarding method checks the delegate for null first. With no host it falls
 * back to 0, null or false, so the bridge then acts like empty, non-editable text.
 */
package unnamed;

public final class InputBridge extends InputBridgeBase
{

    private InputConnectionHost delegate;

    public InputBridge(InputConnectionHost delegate)
    {
        this.delegate = delegate;
        // The delegate is stored before initialize() runs, so any of these accessors that
        // initialize() reaches already forward to the host rather than returning the fallbacks.
        initialize();
    }

    protected final int getCursorPos()
    {
        if (delegate != null) {
            return delegate.getCursorPos();
        }
        return 0;
    }

    protected final int getSelectionEnd()
    {
        if (delegate != null) {
            return delegate.getSelectionEnd();
        }
        return 0;
    }

    protected final int getTextLength()
    {
        if (delegate != null) {
            return delegate.getTextLength();
        }
        return 0;
    }

    protected final String getTextBetween(int start, int end)
    {
        if (delegate != null) {
            return delegate.getTextBetween(start, end);
        }
        return null;
    }

    protected final boolean commitNewline(int start, int end)
    {
        if (delegate != null) {
            return delegate.commitNewline(start, end);
        }
        return false;
    }


    private boolean dirty;

    public final void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    protected final boolean replaceText(String text, int start, int end)
    {
        if (delegate != null) {
            return delegate.replaceText(text, start, end);
        }
        return false;
    }
}

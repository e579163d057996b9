/*
 * Pointer source that tags itself as PointerType.POINTER and forwards pointer-down events to a
 * single PointerListener. It returns false, meaning unhandled, when no listener is set. Only
 * pointer-down dispatch is implemented here, though the listener interface declares the full set
 * of pointer callbacks.
 */
package unnamed;

public final class PointerHandler extends PointerSource
{
    public PointerHandler()
    {
        type = PointerType.POINTER;
    }

    public PointerListener listener;

    @Override
    public final void setListener(PointerListenerBase listener)
    {
        // The cast throws ClassCastException unless the listener passed in implements
        // PointerListener.
        this.listener = (PointerListener)listener;
    }

    public final boolean dispatchPointerDown(InputEvent inputEvent)
    {
        DebugLog.d("UIP","Pointer.onPointerDown.");
        if (listener != null) {
            return listener.onPointerDown(inputEvent);
        }
        return false;
    }


    public interface PointerListener extends PointerListenerBase
    {
        boolean onPointerUp(InputEvent inputEvent);
        boolean onPointerDown(InputEvent inputEvent);
        boolean onPointerMove(InputEvent inputEvent);
        boolean onPointerEnter(InputEvent inputEvent);
        boolean onPointerLeave(InputEvent inputEvent);
        boolean onPointerHover(InputEvent inputEvent);
        boolean onPointerScroll(InputEvent inputEvent);
        boolean onPointerCancel(InputEvent inputEvent);
        boolean onPointerClick(InputEvent inputEvent);
        boolean onPointerDrag(InputEvent inputEvent);

    }
}

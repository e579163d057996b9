package unnamed;

/**
 * Makes the side panel visible, rebuilds and opens it, then reapplies the layout to include it.
 */
final class PresentationController$21$1 implements Runnable {
    final PresentationController$21 parent;

    PresentationController$21$1(PresentationController$21 this_) {
        this.parent = this_;
    }

    @Override
    public final void run() {
        ShowController.getInstance().getSidePanel().setVisibility(0);
        ShowController.getInstance().getSidePanel().rebuild();
        ShowController.getInstance().getSidePanel().open();
        ShowController.getInstance().applyLayout();
    }
}

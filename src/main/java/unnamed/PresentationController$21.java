package unnamed;

final class PresentationController$21 implements Runnable {
    final PresentationController outer;

    PresentationController$21(PresentationController this_) {
        this.outer = this_;
    }

    @Override
    public final void run() {
        boolean z = false;
        // An open panel is closed and hidden (8 is View.GONE) so updateLayout runs without it; z
        // records that it must come back.
        if (ShowController.getInstance().getSidePanel().isOpened()) {
            ShowController.getInstance().getSidePanel().close();
            ShowController.getInstance().getSidePanel().setVisibility(8);
            z = true;
        }
        ShowController.getInstance().updateLayout();
        if (z) {
            // Reopen the panel once the layout has been updated.
            this.outer.rootView.postDelayed(new PresentationController$21$1(this), 200);
        }
    }
}

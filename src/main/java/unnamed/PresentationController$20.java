package unnamed;

/**
 * Task that only redraws the session's view when run.
 */
final class PresentationController$20 implements Runnable {
    final PresentationController outer;

    PresentationController$20(PresentationController this_) {
        this.outer = this_;
    }

    @Override
    public final void run() {
        this.outer.session.getView().refresh();
    }
}

package unnamed;

final class PresentationController$22 implements Runnable {
    final PresentationController outer;

    PresentationController$22(PresentationController this_) {
        this.outer = this_;
    }

    /**
     * Resets the shared ShowController whenever this task runs.
     */
    @Override
    public final void run() {
        ShowController.getInstance().reset();
    }
}

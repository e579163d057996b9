package unnamed;

final class PresentationController$3 implements Runnable {
    final PresentationController outer;

    PresentationController$3(PresentationController this_) {
        this.outer = this_;
    }

    /**
     * Runs StartupTasks on whichever thread executes this runnable.
     */
    @Override
    public final void run() {
        StartupTasks.run();
    }
}

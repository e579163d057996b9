package unnamed;

/** Starts the presenter's transition. */
final class Presenter$3 implements Runnable {
    final Presenter presenter;

    Presenter$3(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.animator.start();
    }
}

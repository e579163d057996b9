package unnamed;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.presentation.Presentation;

/**
 * Start-up thread: waits for ready, picks the mode, then waits for slides and the stop signal
 * before leaving the show.
 */
final class PresentationController$41 extends Thread {
    final PresentationController outer;

    PresentationController$41(PresentationController this_) {
        super();
        this.outer = this_;
    }

    @Override
    public final void run() {
        SlideShowLoader.getInstance().attach(Presentation.getInstance());
        // Spins until another thread sets ready.
        while (!this.outer.ready.get()) {
            Thread.yield();
        }
        this.outer.presenter = new Presenter();
        // Server and client roles take precedence; only the local case refreshes AppState and
        // checks read-only.
        if (this.outer.getHost().isSharedServer()) {
            this.outer.session.getPageState().setMode(Mode.SHAREDPLAY_SERVICE);
            this.outer.session.getListeners().add(new EditListener());
        } else if (this.outer.getHost().isSharedClient()) {
            this.outer.session.getPageState().setMode(Mode.SHAREDPLAY_CLIENT);
        } else {
            AppState.refresh();
            if (AppState.isReadOnly()) {
                this.outer.session.getPageState().setMode(Mode.READONLY);
                this.outer.session.getListeners().add(new ReadOnlyListener());
                this.outer.slideState.setReadOnly(true);
            } else {
                this.outer.session.getPageState().setMode(Mode.EDIT);
                this.outer.session.getListeners().add(new EditListener());
            }
        }
        this.outer.bindListeners();
        this.outer.session.getPageState().getGraph().register(this.outer);
        try {
            if (!this.outer.getHost().isSharedClient()) {
                // Wait for the slides, giving up if the controller has finished.
                while (!this.outer.slidesReady.get()) {
                    Thread.yield();
                    if (this.outer.finished) {
                        this.outer.done.set(true);
                        return;
                    }
                }
                // An index past the last slide resets to 0.
                if (this.outer.slideState.getCurrentIndex() >= this.outer.session.getSlideList().getCount()) {
                    this.outer.slideState.setCurrentIndex(0);
                }
                PlaybackInfo playbackInfo = OfficeApp.getInstance().getPlaybackInfo();
                if (playbackInfo.track != null && playbackInfo.progress > 0.0f && playbackInfo.isPlaying()) {
                    int i;
                    // Resumes from playback progress: 50% of 10 slides gives round(5) - 1 = 4. A
                    // result of 0 or less keeps the current index.
                    i = Math.round((playbackInfo.progress / 100.0f) * ((float) this.outer.session.getSlideList().getCount())) - 1;
                    if (i > 0) {
                        this.outer.slideState.setCurrentIndex(i);
                    }
                }
                // Finishing first sets done and returns, skipping exitShow and everything after
                // it.
                while (!this.outer.stopRequested.get()) {
                    Thread.yield();
                    if (this.outer.finished) {
                        this.outer.done.set(true);
                        return;
                    }
                }
                this.outer.exitShow();
            }
            // Shared clients skip both waits and arrive here directly.
            PresentationController.access$2400(this.outer);
            this.outer.slideState.setOpenTimestamp(String.valueOf(System.currentTimeMillis()));
            this.outer.getSlideHost().getSlideList().setModified(false);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}

package unnamed;

import android.content.Context;
import android.os.Build;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.presentation.Presentation;

/**
 * Reloads slides after setting bounds, then handles an empty, encrypted or readable document.
 */
final class PresentationController$6 implements Runnable {
    final PresentationController outer;
    final Presentation presentation;

    PresentationController$6(PresentationController this_, Presentation presentation) {
        this.outer = this_;
        this.presentation = presentation;
    }

    @Override
    public final void run() {
        try {
            this.outer.session.getLoader().setBounds(this.outer.getBounds());
            PageState pageState = this.outer.session.getPageState();
            this.outer.rootView.getSlideHost().getSlideList().reload();
            if (this.outer.shouldRestorePosition()) {
                // The tracker index is reduced by one: tracker 3 restores index 2. Out-of-range
                // results, including from tracker 0, fall back to 0.
                int i = PageTracker.getInstance().getCurrentIndex() - 1;
                if (i < 0 || i >= this.outer.getSlideHost().getSlideList().getCount()) {
                    i = 0;
                }
                pageState.setCurrentIndex(i);
            }
            // An empty list shows the empty error and sets neither slidesReady nor stopRequested.
            if (this.outer.session.getSlideList().getCount() <= 0) {
                if (Build.VERSION.SDK_INT == 17) {
                    this.outer.mHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ErrorDialogs.showEmpty(PresentationController$6.this.presentation);
                        }
                    }, PresentationBase.api17Delay);
                } else {
                    this.presentation.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ErrorDialogs.showEmpty(PresentationController$6.this.presentation);
                        }
                    });
                }
            } else if (this.outer.session.getSlideList().getDocument().getProtection().isEncrypted()) {
                // Clearing stopRequested keeps the start-up thread waiting after slidesReady while
                // the protected prompt is shown on the UI thread.
                this.outer.stopRequested.set(false);
                this.outer.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // On API 17 the prompt waits api17Delay again; return stops the direct
                        // path.
                        if (Build.VERSION.SDK_INT == 17) {
                            PresentationController$6.this.outer.mHandler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    PromptDialog dialog = PromptDialog.create(true);
                                    if (dialog != null) {
                                        PromptDialog.setShownForProtected(true);
                                        dialog.show();
                                    }
                                }
                            }, PresentationBase.api17Delay);
                            return;
                        }
                        PromptDialog dialog = PromptDialog.create(true);
                        if (dialog != null) {
                            PromptDialog.setShownForProtected(true);
                            dialog.show();
                        }
                    }
                });
                this.outer.slidesReady.set(true);
            } else {
                // stopRequested is set before slidesReady, so the start-up thread leaves the show
                // as soon as slides are ready.
                this.outer.stopRequested.set(true);
                // The host's index replaces any restored position.
                pageState.setCurrentIndex(this.presentation.getHost().getCurrentIndex());
                // Preloading is skipped for the sharing server.
                if (!this.outer.slideState.isSharedServer()) {
                    this.outer.getSlideHost().getSlideList().preload();
                }
                this.outer.slidesReady.set(true);
            }
        } catch (Exception e) {
            // A load exception shows the open-failed dialog and logs the event, delayed on API 17;
            // slidesReady stays unset.
            e.printStackTrace();
            if (Build.VERSION.SDK_INT == 17) {
                this.outer.mHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ErrorDialogs.showOpenFailed(PresentationController$6.this.presentation);
                        OfficeApp.getInstance().onEvent((Context) PresentationController$6.this.presentation, "ppt_open_failnotexist");
                    }
                }, PresentationBase.api17Delay);
                return;
            }
            ErrorDialogs.showOpenFailed(this.presentation);
            OfficeApp.getInstance().onEvent((Context) this.presentation, "ppt_open_failnotexist");
        }
    }
}

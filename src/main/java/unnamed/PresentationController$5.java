package unnamed;

import android.os.Build;

final class PresentationController$5 implements Runnable {
    final PresentationController outer;

    PresentationController$5(PresentationController this_) {
        this.outer = this_;
    }

    @Override
    public final void run() {
        // Sets loader bounds, then shows the load prompt if one is created; a null dialog shows
        // nothing.
        try {
            this.outer.session.getLoader().setBounds(this.outer.getBounds());
            // On API 17 the prompt waits api17Delay; return keeps the direct path from also
            // running.
            if (Build.VERSION.SDK_INT == 17) {
                this.outer.mHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        PromptDialog dialog = PromptDialog.create(false);
                        if (dialog != null) {
                            PromptDialog.setShownOnLoad(true);
                            dialog.show();
                        }
                    }
                }, PresentationBase.api17Delay);
                return;
            }
            PromptDialog dialog = PromptDialog.create(false);
            if (dialog != null) {
                PromptDialog.setShownOnLoad(true);
                dialog.show();
            }
        } catch (Throwable th) {
            // Failures are only printed.
            th.printStackTrace();
        }
    }
}

package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.presentation.Presentation;

final class PresentationController$7 implements Runnable {
    final PresentationController outer;
    final Presentation presentation;

    PresentationController$7(PresentationController this_, Presentation presentation) {
        this.outer = this_;
        this.presentation = presentation;
    }

    @Override
    public final void run() {
        // Reports an open failure for the given presentation: dialog first, then the
        // ppt_open_failnotexist event.
        ErrorDialogs.showOpenFailed(this.presentation);
        OfficeApp.getInstance().onEvent((Context) this.presentation, "ppt_open_failnotexist");
    }
}

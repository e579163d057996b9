package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.presentation.Presentation;

final class PresentationController$8 implements Runnable {
    final PresentationController outer;
    final Presentation presentation;

    PresentationController$8(PresentationController this_, Presentation presentation) {
        this.outer = this_;
        this.presentation = presentation;
    }

    @Override
    public final void run() {
        // Same report as the other open-failure task: dialog for this presentation, then the
        // ppt_open_failnotexist event.
        ErrorDialogs.showOpenFailed(this.presentation);
        OfficeApp.getInstance().onEvent((Context) this.presentation, "ppt_open_failnotexist");
    }
}

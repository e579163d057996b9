package unnamed;

import android.os.Bundle;

import cn.norvavio.moffice.presentation.Presentation;

/**
 * Worker thread that sets the placeholder strings, then either prepares a shared-play client or
 * opens the file named by the launch extras.
 */
final class PresentationController$2 extends Thread {
    final PresentationController outer;

    PresentationController$2(PresentationController this_, String str) {
        super(str);
        this.outer = this_;
    }

    @Override
    public final void run() {
        PlaceholderText.setTitle(PresentationBase.appContext.getResources().getString(2131101430));
        PlaceholderText.setSubtitle(PresentationBase.appContext.getResources().getString(2131101431));
        PlaceholderText.setBody(PresentationBase.appContext.getResources().getString(2131101429));
        if (this.outer.getHost().isSharedClient()) {
            // ready is set before prepareClient so any thread spinning on it can continue.
            this.outer.ready.set(true);
            this.outer.prepareClient();
            this.outer.exitShow();
            return;
        }
        Bundle extras = Presentation.getInstance().getIntent().getExtras();
        String string = extras.getString("TEMPLATETYPE");
        String string2 = extras.getString("FILEPATH");
        PresentationController.access$1000(this.outer, string, string2);
        this.outer.ready.set(true);
        // An empty or nonexistent file path takes the failure branch instead of loading.
        if (this.outer.slideState.getFilePath().equals("") || !FileUtil.exists(this.outer.slideState.getFilePath())) {
            PresentationController.access$3000(this.outer);
            return;
        }
        PresentationController.access$1500(this.outer);
        PresentationController.access$1600(this.outer);
    }
}

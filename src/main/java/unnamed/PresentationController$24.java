package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.presentation.Presentation;

final class PresentationController$24 implements Runnable {
    final PresentationController outer;

    PresentationController$24(PresentationController this_) {
        this.outer = this_;
    }

    @Override
    public final void run() {
        // A blocked open shows a short toast (0 is Toast.LENGTH_SHORT) and finishes the activity
        // without the failure dialog.
        if (OfficeApp.isOpenBlocked(Presentation.getInstance())) {
            Toast.makeText(Presentation.getInstance(), Presentation.getInstance().getText(2131101712), 0).show();
            Presentation.getInstance().finish();
        } else if (Build.VERSION.SDK_INT == 17) {
            this.outer.mHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ErrorDialogs.showOpenFailed(Presentation.getInstance());
                    OfficeApp.getInstance().onEvent((Context) Presentation.getInstance(), "ppt_open_failnotexist");
                }
            }, PresentationBase.api17Delay);
        } else {
            Presentation.getInstance().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ErrorDialogs.showOpenFailed(Presentation.getInstance());
                    OfficeApp.getInstance().onEvent((Context) Presentation.getInstance(), "ppt_open_failnotexist");
                }
            });
        }
    }
}

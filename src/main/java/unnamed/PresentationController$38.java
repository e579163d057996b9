package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.norvavio.moffice.presentation.Presentation;

final class PresentationController$38 extends BroadcastReceiver {
    final PresentationController outer;

    PresentationController$38(PresentationController this_) {
        super();
        this.outer = this_;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean z = false;
        Configuration configuration = this.outer.getHost().getConfiguration();
        Configuration configuration2 = Presentation.getInstance().getResources().getConfiguration();
        // Without a stored configuration nothing is compared or saved.
        if (configuration != null) {
            // A non-positive stored font scale never counts as a change, nor does a null current
            // locale.
            if (configuration.fontScale > 0.0f && configuration.fontScale != configuration2.fontScale) {
                z = true;
            }
            if (configuration2.locale != null && (configuration.locale == null || !configuration.locale.equals(configuration2.locale))) {
                z = true;
            }
            // Saved before restarting, so the next broadcast compares against this snapshot.
            this.outer.getHost().setConfiguration(new Configuration(configuration2));
            if (z) {
                // Client status is read before restart; shared clients then kill their own
                // process.
                z = this.outer.getHost().isSharedClient();
                this.outer.restart();
                if (z) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    }
}

package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.norvavio.moffice.presentation.Presentation;

final class PresentationController$39 extends BroadcastReceiver {
    final PresentationController outer;

    PresentationController$39(PresentationController this_) {
        super();
        this.outer = this_;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Acted on only in edit mode and only while the view with that id has window focus.
        if (this.outer.session.getModeManager().getMode().equals(Mode.EDIT)) {
            View findViewById = Presentation.getInstance().findViewById(2131232364);
            if (findViewById != null && findViewById.hasWindowFocus()) {
                this.outer.clipboard.refresh();
                this.outer.clipboard.paste();
                // Acknowledges the paste by broadcast, then resets text type detection before
                // running the command.
                context.sendBroadcast(new Intent("cn.norvavio.clip.copy.moffice.accepted"));
                TextTypeResolver.getInstance().reset();
                CommandFactory.create(2131233583).execute();
            }
        }
    }
}

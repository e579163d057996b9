/*
 * Starts an export from the panel: when the panel can export directly it does so with format 1,
 * otherwise it posts an ExportRunnable that opens the export dialog.
 */
package unnamed;

import android.view.View;

final class ExportClickListener
    implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        if(panel.canExportDirectly())
        {
            panel.exportDirectly((short)1);
            return;
        } else
        {
            UiThread.post(new ExportRunnable(this));
            return;
        }
    }

    ExportClickListener(PrintDialogPanel panel)
    {
        this.panel = panel;
        
    }

    final PrintDialogPanel panel;
}

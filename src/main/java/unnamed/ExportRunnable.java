/*
 * Opens the panel's export dialog, creating it on first use and keeping it on the panel for reuse.
 */
package unnamed;

import cn.norvavio.moffice.common.beans.ActivityController;

final class ExportRunnable
    implements Runnable
{

    public final void run()
    {
        // A dialog already showing is left alone; otherwise formats, runner and name provider are
        // set again before each show, so every show gets callbacks tied to this runnable.
        if(clickListener.panel.exportDialog == null || !clickListener.panel.exportDialog.isShowing())
        {
            if(clickListener.panel.exportDialog == null)
            {
                clickListener.panel.exportDialog = new ExportDialog((ActivityController)clickListener.panel.mContext, clickListener.panel.exportOptions, ExportFormats.suffixes);
            }
            clickListener.panel.exportDialog.setFormats(ExportFormats.suffixes);
            clickListener.panel.exportDialog.setExportRunner(new ExportCallback(this));
            clickListener.panel.exportDialog.setNameProvider(new ExportNameProvider(this));
            clickListener.panel.exportDialog.show();
        }
    }

    ExportRunnable(ExportClickListener clickListener)
    {
        this.clickListener = clickListener;
        
    }

    final ExportClickListener clickListener;
}

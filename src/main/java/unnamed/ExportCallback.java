/*
 * Runs an export chosen in the export dialog: picks the format from the target path's extension,
 * logs an analytics event for it and posts an ExportTask through UiThread to do the work.
 */
package unnamed;

final class ExportCallback
    implements ExportDialog.ExportRunner
{

    public final void export(String path, Runnable runnable)
    {
        String extension = PathUtil.getExtension(path);
        byte format;
        // 4 exports PostScript, 2 exports PDF
        if(extension.indexOf("ps") != -1)
            format = 4;
        else
            format = 2;
        if(format == 4)
            Analytics.logEvent("et_export_ps");
        else
            Analytics.logEvent("et_export_pdf");
        UiThread.post(RunnableWrapper.wrap(new ExportTask(this, format, path, runnable)));
    }

    ExportCallback(ExportRunnable runnable)
    {
        this.runnable = runnable;
        
    }

    final ExportRunnable runnable;
}

package unnamed;

final class ExportCallback
    implements ExportDialog.ExportRunner
{

    public final void export(String s, Runnable runnable)
    {
        // Any extension containing "ps" exports with format 4. Every other extension uses format
        // 2.
        String s1 = PathUtil.getExtension(s);
        byte byte0;
        // 4 exports PostScript, 2 exports PDF
        if(s1.indexOf("ps") != -1)
            byte0 = 4;
        else
            byte0 = 2;
        if(byte0 == 4)
            Analytics.logEvent("et_export_ps");
        else
            Analytics.logEvent("et_export_pdf");
        // The export runs through a posted task, not inside this call.
        UiThread.post(RunnableWrapper.wrap(new ExportTask(this, byte0, s, runnable)));
    }

    ExportCallback(ExportRunnable exportrunnable)
    {
        runnable = exportrunnable;
        
    }

    final ExportRunnable runnable;
}

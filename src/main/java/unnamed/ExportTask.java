/*
 * Performs one export: stores the format as the page style so the suffix matches, hands the file
 * and print settings to the shared range calculator, and posts the completion step only when it
 * returns 2.
 */
package unnamed;

final class ExportTask
    implements Runnable
{

    public final void run()
    {
        callback.runnable.clickListener.panel.exportOptions.pageStyle = format;
        int result = PrintDialogPanel.rangeCalculator.process(fileName, callback.runnable.clickListener.panel.book, callback.runnable.clickListener.panel.printSettings, format);
        if(result == 2)
            UiThread.post(new ExportTaskDoneRunnable(this));
    }

    ExportTask(ExportCallback callback, short format, String fileName, Runnable done)
    {
        this.callback = callback;
        this.format = format;
        this.fileName = fileName;
        this.done = done;
        
    }

    final ExportCallback callback;
    final short format;
    final String fileName;
    final Runnable done;
}

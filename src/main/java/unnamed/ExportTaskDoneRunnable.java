/*
 * Runs the export's completion callback when posted by ExportTask; a null callback is skipped.
 */
package unnamed;

final class ExportTaskDoneRunnable
    implements Runnable
{

    public final void run()
    {
        if(task.done != null)
            task.done.run();
    }

    ExportTaskDoneRunnable(ExportTask task)
    {
        this.task = task;
        
    }

    final ExportTask task;
}

/*
 * Posted by the copy task once a target path exists. It hides any shown progress, then inserts the
 * copy at the current selection, passing keepOriginal as the backup flag.
 */
package unnamed;

final class CopyTaskFinished
  implements Runnable
{
  final CopyTask task;
  final String path;
  final String destPath;
  final boolean keepOriginal;

  CopyTaskFinished(CopyTask task, String path, String destPath, boolean keepOriginal)
  {
    this.task = task;
    this.path = path;
    this.destPath = destPath;
    this.keepOriginal = keepOriginal;
  }

  @Override
  public final void run()
  {
    if (this.task.helper.historyFiles.documentManager.isProgressShown())
    {
    	this.task.helper.historyFiles.documentManager.hideProgress();
    }
    this.task.helper.copyToPath(this.path, this.destPath, false, this.keepOriginal);
  }
}

package unnamed;

import cn.norvavio.moffice.OfficeApp;

/**
 * Builds the copy destination off the main thread and posts the result back to the list.
 */
final class CopyTask extends BackgroundTask
{
  final DuplicateFileHelper helper;

  CopyTask(DuplicateFileHelper helper)
  {
    this.helper = helper;
  }

  @Override
  protected final Object doInBackground(Object[] os)
  {
    String oldPath = (String)os[0];
    boolean shouldBackup = NetworkPathUtil.isNetworkPath(OfficeApp.getCompanionPath(oldPath));
    String newPath = CopyPathHelper.buildCopyPath(oldPath, shouldBackup);

    // Set before posting so the poller stops even when no path could be built; then only the
    // progress is hidden.
    helper.canCopy = true;
    if (newPath != null)
    	helper.historyFiles.post(new CopyTaskFinished(this, oldPath, newPath, shouldBackup));
    else
    	helper.historyFiles.post(() -> helper.historyFiles.documentManager.hideProgress());
    	
    return null;
  }
}

package unnamed;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;

import java.io.File;

/**
 * Duplicates the selected history file on a background task, then inserts the copy into the list
 * with an animation.
 */
public final class DuplicateFileHelper
{
  public HistoryFiles historyFiles;
  /**
   * False while a copy runs. It is cleared before the task starts and set back to true by
   * CopyTask.
   */
  boolean canCopy = true;
  /**
   * The running copy's task; a new copy starts, with a new task, only after it reports finished.
   */
  private BackgroundTask<Object, Integer, String> copyTask = new CopyTask(this);

  public DuplicateFileHelper(HistoryFiles paramHistoryFiles)
  {
    this.historyFiles = paramHistoryFiles;
  }

  public void copyCurrentFile()
  {
    // Taps are ignored while the list is animating.
    if (this.historyFiles.getListView().isAnimating())
    	return;

    OfficeApp.getInstance().logEvent("public_file_duplicate");

    int position = this.historyFiles.getSelectedIndex();
    
    // An out-of-range selection, including -1 for none, does nothing.
    if (position < 0 || position >= this.historyFiles.getFileCount())
    	return;

    String str = this.historyFiles.getFilePath(position);

    if (str == null)
    	return;

    // For a missing file, show a toast and remove the row only if its record is stale.
    if (!FileUtil.exists(str)) {
      DocumentManager documentManager = this.historyFiles.documentManager;
      ToastHelper.show(documentManager.getText(R.string.documentmanager_filenotexist_copy_file), 0);
      if (FileRecordUtil.isRecordStale(str))
      {
        this.historyFiles.getHistoryData().removeAt(position, str);
        return;
      }
      
    	return;
      
    } else {
      if (FileUtil.isCopyable(str))
      {
        if (StorageChecker.hasSpace(str, new File(str).length()))
        {
          if (!this.copyTask.isFinished()) {
            return;
          }

          // The poller first runs after 500 ms, so quick copies never show progress.
          this.historyFiles.postDelayed(new CopyPoller(this), 500L);
          canCopy = false;
          this.copyTask = new CopyTask(this);
          this.copyTask.execute(new Object[] { str });
          return;
        }
        
        OfficeApp.getInstance().logEvent("public_Storage_unable_copyfile");
        StorageChecker.showStorageError(R.string.documentmanager_storage_insufficient_for_copy);
        return;
        
      } else {
        DocumentManager documentManager = this.historyFiles.documentManager;
        ToastHelper.show(documentManager.getText(R.string.documentmanager_cannot_copy_file), 0);
      }
    }
    return;
  }

  public final synchronized boolean isReady() {
    return this.canCopy;
  }

  /**
   * When paramBoolean1 is set, the record goes in at -1 instead of the selection. paramBoolean2 is
   * passed to onFileCopied. If the new path normalizes to null, nothing happens.
   */
  public final void copyToPath(String oldPath, String newPath, boolean paramBoolean1, boolean paramBoolean2) {
    String normalizedOldPath = PathUtil.normalize(oldPath);
    final String normalizedNewPath = PathUtil.normalize(newPath);
    if (normalizedNewPath == null) return;

    OfficeApp.getInstance().onFileCopied(normalizedOldPath, normalizedNewPath, paramBoolean2);
    int position = this.historyFiles.getSelectedIndex();
    // Converts the selection to a record index by dropping adapter header rows; with no selection
    // the index is 0. For example, selection 3 with 1 header gives 2.
    if (-1 != position) {
      position -= this.historyFiles.getAdapter().getHeaderCount();
    } else {
      position = 0;
    }

    this.historyFiles.appendFile(normalizedNewPath);
    // The count saved here is restored in the callback when a scroll is needed.
    HistoryRecordUtil.saveRecordCount(HistoryRecordUtil.getRecordCount());
    
    int recordNo;
    
    if (paramBoolean1)
      recordNo = HistoryRecordUtil.insertRecord(-1, normalizedNewPath, "", "");
    else
      recordNo = HistoryRecordUtil.insertRecord(position, normalizedNewPath, "", "");
    String filename = OfficeApp.getCompanionPath(normalizedNewPath);
    final int finalRecord = recordNo;
    // Runs after the insert animation, refreshes the list and clears both progress indicators.
    this.historyFiles.getListView().animateInsert(this.historyFiles.getListView().getSelectedItemPosition(), paramBoolean1, normalizedNewPath, filename, new Runnable()
    {
      @Override
      public final void run() {
        if (HistoryRecordUtil.needsScroll(finalRecord)) {
          HistoryRecordUtil.restoreRecordCount(HistoryRecordUtil.getCurrentCount());
          DuplicateFileHelper.this.historyFiles.getListView().setSelection(DuplicateFileHelper.this.historyFiles.getAdapter().indexOf(normalizedNewPath));
        }
        DuplicateFileHelper.this.historyFiles.updateList();
        DuplicateFileHelper.this.historyFiles.getAdapter().notifyDataSetChanged();
        DuplicateFileHelper.this.historyFiles.updateViews();
        if (DuplicateFileHelper.this.historyFiles.documentManager.isProgressShown()) {
        	DuplicateFileHelper.this.historyFiles.documentManager.hideProgress();
        }
        Progress.hideProgress();
        Progress.resetProgress();
      }
    });
  }
}

/*
 * Duplicates the selected history file. copyCurrentFile checks the selection, existence,
 * copyability and free space, then starts a CopyTask and a CopyPoller. canCopy stays false from
 * then until the task sets it back, which stops the poller. When a target path is built, the task
 * posts CopyTaskFinished, which calls copyToPath to register the new file, insert its history
 * record and animate it into the list.
 */
package unnamed;

import android.widget.Toast;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.DocumentManager;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;

import java.io.File;

public final class DuplicateFileHelper
{
  public HistoryFiles historyFiles;
  /**
   * True when no copy is pending; the poller reads it through isReady.
   */
  boolean canCopy = true;
  /**
   * The running copy's task; a new copy starts, with a new task, only after it reports finished.
   */
  private BackgroundTask<Object, Integer, String> copyTask = new CopyTask(this);

  public DuplicateFileHelper(HistoryFiles historyFiles)
  {
    this.historyFiles = historyFiles;
  }

  public void copyCurrentFile()
  {
    if (this.historyFiles.getListView().isAnimating())
    	return;

    OfficeApp.getInstance().logEvent("public_file_duplicate");

    int position = this.historyFiles.getSelectedIndex();
    
    if (position < 0 || position >= this.historyFiles.getFileCount())
    	return;

    String path = this.historyFiles.getFilePath(position);

    if (path == null)
    	return;

    // A missing file shows a toast, and its list entry is removed only when the record is stale.
    if (!FileUtil.exists(path)) {
      DocumentManager documentManager = this.historyFiles.documentManager;
      ToastHelper.show(documentManager.getText(R.string.documentmanager_filenotexist_copy_file), Toast.LENGTH_SHORT);
      if (FileRecordUtil.isRecordStale(path))
      {
        this.historyFiles.getHistoryData().removeAt(position, path);
        return;
      }
      
    	return;
      
    } else {
      if (FileUtil.isCopyable(path))
      {
        if (StorageChecker.hasSpace(path, new File(path).length()))
        {
          // While a copy is still running, a new request is dropped, not queued.
          if (!this.copyTask.isFinished()) {
            return;
          }

          // The poller first runs after 500 ms, so a copy that is done by then never shows
          // progress. canCopy is cleared before execute so the task's own reset cannot be
          // overwritten afterwards.
          this.historyFiles.postDelayed(new CopyPoller(this), 500L);
          canCopy = false;
          this.copyTask = new CopyTask(this);
          this.copyTask.execute(new Object[] { path });
          return;
        }
        
        // Not enough space: the failure is logged and the storage error is shown; nothing is
        // copied.
        OfficeApp.getInstance().logEvent("public_Storage_unable_copyfile");
        StorageChecker.showStorageError(R.string.documentmanager_storage_insufficient_for_copy);
        return;
        
      } else {
        DocumentManager documentManager = this.historyFiles.documentManager;
        ToastHelper.show(documentManager.getText(R.string.documentmanager_cannot_copy_file), Toast.LENGTH_SHORT);
      }
    }
    return;
  }

  public final synchronized boolean isReady() {
    return this.canCopy;
  }

  /**
   * When atEnd is set, the record goes in at -1 instead of the selection. keepBackup is
   * passed to onFileCopied. If the new path normalizes to null, nothing happens.
   */
  public final void copyToPath(String oldPath, String newPath, boolean atEnd, boolean keepBackup) {
    String normalizedOldPath = PathUtil.normalize(oldPath);
    final String normalizedNewPath = PathUtil.normalize(newPath);
    if (normalizedNewPath == null) return;

    OfficeApp.getInstance().onFileCopied(normalizedOldPath, normalizedNewPath, keepBackup);
    // The selection is turned into a data index by subtracting the adapter's header rows. For
    // example, selection 3 with 1 header gives 2. No selection inserts at 0.
    int position = this.historyFiles.getSelectedIndex();
    if (-1 != position) {
      position -= this.historyFiles.getAdapter().getHeaderCount();
    } else {
      position = 0;
    }

    this.historyFiles.appendFile(normalizedNewPath);
    HistoryRecordUtil.saveRecordCount(HistoryRecordUtil.getRecordCount());
    
    int recordNo;
    
    if (atEnd)
      recordNo = HistoryRecordUtil.insertRecord(-1, normalizedNewPath, "", "");
    else
      recordNo = HistoryRecordUtil.insertRecord(position, normalizedNewPath, "", "");
    String filename = OfficeApp.getCompanionPath(normalizedNewPath);
    final int finalRecord = recordNo;
    // The insert animation starts at the list's selected item position. Its end callback scrolls
    // to the new path when needsScroll allows, refreshes list and views, and hides both progress
    // indicators.
    this.historyFiles.getListView().animateInsert(this.historyFiles.getListView().getSelectedItemPosition(), atEnd, normalizedNewPath, filename, new Runnable()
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

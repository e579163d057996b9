/*
 * Removes history entries and their files, with an optional undo panel. deleteFileWithUndo fills
 * the CacheFileHolder with the document's paths, view state and metadata. It moves the document
 * and its companion, backup and temp files to cache paths, then drops the list entry and record.
 * deleteSelected removes the selected entry and file outright, while deleteFile removes only an
 * entry. The icon and animation fields are assigned from outside and used by hideUndoPanel and the
 * delete listeners.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;

import java.io.File;

public final class HistoryDeleteHelper
{
  public ImageView deleteIcon;
  /**
   * True while the undo controls are on screen; hideUndoPanel touches the icons only when it is
   * set.
   */
  public boolean undoShown = false;
  public HistoryFiles historyFiles;
  public Animation showAnimation;
  public Animation hideAnimation;
  public ImageView mainIcon;
  LayoutInflater inflater;
  public Context context;
  public CacheFileHolder undoPanel;

  public HistoryDeleteHelper(HistoryFiles historyFiles)
  {
    this.historyFiles = historyFiles;
    this.context = this.historyFiles.getContext();
    this.inflater = LayoutInflater.from(this.historyFiles.getContext());
  }

  /**
   * The record is cleared even when the file is already gone.
   */
  private static void deleteFileAndRecord(String path)
  {
    if (FileUtil.exists(path))
      FileUtil.delete(path);
    FileRecordUtil.clearRecord(path);
  }

  private void eraseRecord(int position, String path)
  {
    OfficeApp.getInstance().logEvent("public_erase_record");
    this.historyFiles.getHistoryData().removeAt(position, path);
  }

  public final void hideUndoPanel()
  {
    // mainIcon stops taking clicks at once, but both icons are hidden only when the hide animation
    // ends.
    if (this.undoShown)
    {
      this.undoShown = false;
      this.historyFiles.dismissPopups();
      this.mainIcon.setClickable(false);
      this.mainIcon.startAnimation(this.hideAnimation);
      this.hideAnimation.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public final void onAnimationEnd(Animation paramAnimation)
        {
          HistoryDeleteHelper.this.mainIcon.setVisibility(View.GONE);
          HistoryDeleteHelper.this.deleteIcon.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationRepeat(Animation paramAnimation)
        {
        }

        @Override
        public final void onAnimationStart(Animation paramAnimation)
        {
        }
      });
    }
    // The undo panel is hidden even when undoShown is false.
    if (this.undoPanel != null)
      this.undoPanel.hide();
  }

  public void deleteSelected()
  {
    // The position comes from the list view's selected item; when it maps to no path, nothing
    // happens.
    int position = this.historyFiles.getListView().getSelectedItemPosition();
    String path = this.historyFiles.getFilePath(position);
    if (path != null)
    {
      this.historyFiles.getHistoryData().removeAt(position, path);
      deleteFileAndRecord(path);
    }
  }
  
  /**
   * Removes only the history entry; the file on disk stays. An existing file's entry is erased. A
   * missing file shows a toast, and its entry is erased only when the record is stale.
   */
  public void deleteFile(int position, String path) {
    if (FileUtil.exists(path)) {
      eraseRecord(position, path);
    } else {
      historyFiles.getContext();
      ToastHelper.show(context.getText(R.string.documentmanager_fileNotExist), Toast.LENGTH_SHORT);
      
      if (FileRecordUtil.isRecordStale(path)) {
        eraseRecord(position, path);
      }
    }
  }

  void deleteFileWithUndo(String path)
  {
    if (FileUtil.exists(path))
    {
      int position = this.historyFiles.getListView().getSelectedItemPosition();
      if (this.undoPanel != null)
      {
        CacheFileHolder localCacheFileHolder = this.undoPanel;
        // fromCloud receives whether the row is the last one. For example, position 4 of 5 files
        // gives true.
        boolean lastRow = (position == this.historyFiles.getFileCount() - 1);
        // The undo views are looked up, and the restore listener attached, only on first use.
        if (localCacheFileHolder.tipView == null)
        {
          localCacheFileHolder.tipView = localCacheFileHolder.historyFiles.findViewById(R.id.documents_history_deleteundo_title);
          localCacheFileHolder.textView = ((TextView)localCacheFileHolder.historyFiles.findViewById(R.id.documents_history_deleteundo_filename));
          localCacheFileHolder.contentView = localCacheFileHolder.historyFiles.findViewById(R.id.documents_history_deleteundo_btn);
          localCacheFileHolder.contentView.setOnClickListener(new CacheFileHolder.RestoreClickListener(localCacheFileHolder));
        }
        
        localCacheFileHolder.tipView.setVisibility(View.GONE);
        localCacheFileHolder.fromCloud = lastRow;
        localCacheFileHolder.lastTitle = null;
        localCacheFileHolder.showHint = true;
        localCacheFileHolder.docPath = path;
        localCacheFileHolder.cachePath = OfficeApp.getCompanionPath(localCacheFileHolder.docPath);
        OfficeApp.getInstance();
        localCacheFileHolder.backupPath = OfficeApp.getBackupPath(localCacheFileHolder.docPath);
        localCacheFileHolder.tempPath = OfficeApp.getInstance().getTempPath(localCacheFileHolder.docPath);
        FileInfoManager.getInstance(localCacheFileHolder.historyFiles.getContext());
        
        FileRecord fileRecord = FileInfoManager.getStore().findRecord(DocumentKeys.fromPath(path));
        
        if (fileRecord != null) {
          localCacheFileHolder.sourceName = fileRecord.getSummary();
        }
        FileViewState viewState = OfficeApp.getInstance().getViewState(path);
        
        // Without saved view state the holder gets -1, 0 and false, so values from an earlier
        // delete are not carried over.
        if (viewState != null) {
          localCacheFileHolder.position = viewState.position;
          localCacheFileHolder.scale = viewState.scale;
          localCacheFileHolder.autoScroll = viewState.autoScroll;
        }
        else {
          localCacheFileHolder.position = -1;
          localCacheFileHolder.scale = 0.0F;
          localCacheFileHolder.autoScroll = false;
        }
        
        localCacheFileHolder.forceRefresh = FileInfoManager.getInstance(OfficeApp.getInstance()).needsRefresh(path);
        localCacheFileHolder.keepBackup = NetworkPathUtil.isNetworkPath(OfficeApp.getCompanionPath(path));
        File file = new File(path);
        String message = String.format(localCacheFileHolder.historyFiles.documentManager.getString(R.string.documentmanager_history_delete_file), new Object[] { file.getName() });
        
        localCacheFileHolder.textView.setText(message);
      }
      
      // The document and its companion, backup and temp files are moved to cache paths before the
      // entry is removed. When the move succeeds, deleteFileAndRecord below finds no document and
      // only clears its record.
      if (this.undoPanel != null) {
        CacheFileHolder localCacheFileHolder = this.undoPanel;
        FileUtil.moveTo(localCacheFileHolder.docPath, CacheFileHolder.buildCachePath(localCacheFileHolder.docPath));
        FileUtil.moveTo(localCacheFileHolder.cachePath, CacheFileHolder.buildCachePath(localCacheFileHolder.cachePath));
        FileUtil.moveTo(localCacheFileHolder.backupPath, CacheFileHolder.buildCachePath(localCacheFileHolder.backupPath));
        FileUtil.moveTo(localCacheFileHolder.tempPath, CacheFileHolder.buildCachePath(localCacheFileHolder.tempPath));
      }
      
      this.historyFiles.getHistoryData().removeAt(position, path);
      deleteFileAndRecord(path);
    } else {
      // A file already missing from disk is just dropped from history by path, with no undo data.
      this.historyFiles.getHistoryData().removeByPath(path);
    }
  }
}

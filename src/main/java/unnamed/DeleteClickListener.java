package unnamed;

import android.view.View;

import cn.norvavio.moffice.OfficeApp;

/**
 * Delete button inside the tip.
 */
final class DeleteClickListener
  implements View.OnClickListener {
  final HistoryDeleteHelper helper;

  DeleteClickListener(HistoryDeleteHelper paramHistoryDeleteHelper) { 
    this.helper = paramHistoryDeleteHelper; 
  }

  @Override
  public final void onClick(View paramView) {
    this.helper.historyFiles.dismissPopups();
    HistoryDeleteHelper localHistoryDeleteHelper = this.helper;
    int i = localHistoryDeleteHelper.historyFiles.getSelectedIndex();
    // An out-of-range selection is cleared and nothing else happens.
    if (i < 0 || i >= localHistoryDeleteHelper.historyFiles.getFileCount()) {
      localHistoryDeleteHelper.historyFiles.selectFile(null);
      return;
    }
    
    String path = localHistoryDeleteHelper.historyFiles.getFilePath(i);
    
    if (path != null) {
      // The undo panel is created once, on first delete.
      if (localHistoryDeleteHelper.undoPanel == null) {
        localHistoryDeleteHelper.undoPanel = new CacheFileHolder(localHistoryDeleteHelper.historyFiles);
      }
      
      // Modified files ask first: one choice opens the file, the other deletes it with undo.
      if (OfficeApp.getInstance().getFileStatus(path) == TabRecord.Status.MODIFIED) {
        DialogFactory.showConfirm(localHistoryDeleteHelper.context,
                                  new ShowCopyListener(localHistoryDeleteHelper, path),
                                  new ConfirmDeleteListener(localHistoryDeleteHelper, path)).show();
      }
      else
      {
        localHistoryDeleteHelper.deleteFileWithUndo(path);
      }
    }
  }
}

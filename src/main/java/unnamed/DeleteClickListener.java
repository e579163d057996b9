/*
 * Confirm handler inside the delete tip. It deletes the selected history file, asking first when
 * the file has unsaved changes.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.OfficeApp;

final class DeleteClickListener
  implements View.OnClickListener {
  final HistoryDeleteHelper helper;

  DeleteClickListener(HistoryDeleteHelper paramHistoryDeleteHelper) { 
    this.helper = paramHistoryDeleteHelper; 
  }

  @Override
  public final void onClick(View paramView) {
    this.helper.historyFiles.dismissPopups();
    HistoryDeleteHelper deleteHelper = this.helper;
    int index = deleteHelper.historyFiles.getSelectedIndex();
    // An out-of-range selection clears the selection and stops.
    if (index < 0 || index >= deleteHelper.historyFiles.getFileCount()) {
      deleteHelper.historyFiles.selectFile(null);
      return;
    }
    
    String path = deleteHelper.historyFiles.getFilePath(index);
    
    if (path != null) {
      // The undo panel is created on the first delete and reused afterwards.
      if (deleteHelper.undoPanel == null) {
        deleteHelper.undoPanel = new CacheFileHolder(deleteHelper.historyFiles);
      }
      
      // A modified file gets a confirm dialog wired with ShowCopyListener, which opens the file,
      // and ConfirmDeleteListener, which deletes it. Any other file is deleted at once.
      if (OfficeApp.getInstance().getFileStatus(path) == TabRecord.Status.MODIFIED) {
        DialogFactory.showConfirm(deleteHelper.context,
                                  new ShowCopyListener(deleteHelper, path),
                                  new ConfirmDeleteListener(deleteHelper, path)).show();
      }
      else
      {
        deleteHelper.deleteFileWithUndo(path);
      }
    }
  }
}

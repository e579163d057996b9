/*
 * Dialog handler for deleting the list's selected entry. If the box is ticked, it stores
 * DELETE_FILE_DIALOG as false with a synchronous commit. It then dismisses the dialog and deletes
 * the selected file and its record, without undo.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import cn.norvavio.moffice.OfficeApp;

public final class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final HistoryDeleteHelper helper;
  final CheckItem checkItem;

  public DeleteConfirmListener(HistoryDeleteHelper helper, CheckItem checkItem)
  {
    this.helper = helper;
    this.checkItem = checkItem;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.checkItem.isChecked())
    {
      SharedPreferences prefs = OfficeApp.getInstance().getConfig().settings.prefs;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("DELETE_FILE_DIALOG", false);
      editor.commit();
    }
    paramDialogInterface.dismiss();
    this.helper.deleteSelected();
  }
}

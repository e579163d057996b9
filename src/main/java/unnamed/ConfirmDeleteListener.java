package unnamed;

import android.content.DialogInterface;

/**
 * Dialog choice that deletes the modified file anyway, with undo.
 */
final class ConfirmDeleteListener
  implements DialogInterface.OnClickListener
{
  final HistoryDeleteHelper helper;
  final String path;

  ConfirmDeleteListener(HistoryDeleteHelper paramHistoryDeleteHelper, String paramString)
  {
    this.helper = paramHistoryDeleteHelper;
    this.path = paramString;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
	  this.helper.deleteFileWithUndo(this.path);
  }
}

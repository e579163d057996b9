/*
 * Dialog button handler that deletes the stored path through the helper's undo-capable delete,
 * whatever button index was pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmDeleteListener
  implements DialogInterface.OnClickListener
{
  final HistoryDeleteHelper helper;
  final String path;

  ConfirmDeleteListener(HistoryDeleteHelper helper, String path)
  {
    this.helper = helper;
    this.path = path;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
	  this.helper.deleteFileWithUndo(this.path);
  }
}

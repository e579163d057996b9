package unnamed;

import android.content.DialogInterface;

/**
 * Dialog choice that opens the modified file instead of deleting it.
 */
final class ShowCopyListener
  implements DialogInterface.OnClickListener
{
  final HistoryDeleteHelper helper;
  final String path;

  ShowCopyListener(HistoryDeleteHelper paramHistoryDeleteHelper, String paramString)
  {
    this.helper = paramHistoryDeleteHelper;
    this.path = paramString;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    FileOpener.open(this.helper.context, this.path, false, null, false);
  }
}

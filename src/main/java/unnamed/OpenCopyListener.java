package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button that opens the stored path in the helper's context, with every option off.
 */
public final class OpenCopyListener
  implements DialogInterface.OnClickListener
{
  final HistoryDeleteHelper helper;
  final String path;

  public OpenCopyListener(HistoryDeleteHelper paramHistoryDeleteHelper, String paramString)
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

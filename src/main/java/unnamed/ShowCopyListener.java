/*
 * Dialog handler that opens the stored path using the helper's context, whatever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

final class ShowCopyListener
  implements DialogInterface.OnClickListener
{
  final HistoryDeleteHelper helper;
  final String path;

  ShowCopyListener(HistoryDeleteHelper helper, String path)
  {
    this.helper = helper;
    this.path = path;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    FileOpener.open(this.helper.context, this.path, false, null, false);
  }
}

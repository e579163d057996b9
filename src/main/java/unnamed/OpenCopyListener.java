/*
 * Dialog handler that opens the stored path with the helper's context; the button index is
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;

public final class OpenCopyListener
  implements DialogInterface.OnClickListener
{
  final HistoryDeleteHelper helper;
  final String path;

  public OpenCopyListener(HistoryDeleteHelper helper, String path)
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

/*
 * Dialog handler that passes the stored position and path to deleteFile. deleteFile removes the
 * entry when the file exists or its record is stale.
 */
package unnamed;

import android.content.DialogInterface;

public final class DeleteRetryListener
  implements DialogInterface.OnClickListener
{
  final HistoryDeleteHelper helper;
  final int position;
  final String path;

  public DeleteRetryListener(HistoryDeleteHelper helper, int position, String path)
  {
    this.helper = helper;
    this.position = position;
    this.path = path;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
	  this.helper.deleteFile(this.position, this.path);
  }
}

/*
 * Dialog handler that runs copyCurrentFile again. That call rechecks the selection, the file, free
 * space and any copy still running.
 */
package unnamed;

import android.content.DialogInterface;

public final class RetryCopyListener
  implements DialogInterface.OnClickListener
{
  final DuplicateFileHelper helper;

  public RetryCopyListener(DuplicateFileHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.helper.copyCurrentFile();
  }
}

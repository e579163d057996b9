/*
 * Dialog button handler that opens the stored path in the document manager of the helper's history
 * list. The button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

public final class CopyConfirmListener
  implements DialogInterface.OnClickListener
{
  final DuplicateFileHelper helper;
  final String path;

  public CopyConfirmListener(DuplicateFileHelper helper, String path)
  {
    this.helper = helper;
    this.path = path;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    FileOpener.open(this.helper.historyFiles.documentManager, this.path, false, null, false);
  }
}

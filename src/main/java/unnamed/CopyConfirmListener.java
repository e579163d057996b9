package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button that opens the stored path through the document manager, with every option false
 * or null.
 */
public final class CopyConfirmListener
  implements DialogInterface.OnClickListener
{
  final DuplicateFileHelper helper;
  final String path;

  public CopyConfirmListener(DuplicateFileHelper paramDuplicateFileHelper, String paramString)
  {
    this.helper = paramDuplicateFileHelper;
    this.path = paramString;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    FileOpener.open(this.helper.historyFiles.documentManager, this.path, false, null, false);
  }
}

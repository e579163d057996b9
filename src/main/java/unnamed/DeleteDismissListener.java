/*
 * Undoes DeleteButtonClickListener's icon swap whenever that listener's delete tip is dismissed,
 * by any means.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Restores the icons when the tip closes.
 */
final class DeleteDismissListener
  implements PopupWindow.OnDismissListener
{
  final HistoryDeleteHelper helper;

  DeleteDismissListener(HistoryDeleteHelper paramHistoryDeleteHelper)
  {
    this.helper = paramHistoryDeleteHelper;
  }

  @Override
  public final void onDismiss()
  {
    // Once the delete icon is no longer VISIBLE, DeleteButtonClickListener accepts taps again.
    this.helper.deleteIcon.setVisibility(View.GONE);
    this.helper.mainIcon.setVisibility(View.VISIBLE);
  }
}

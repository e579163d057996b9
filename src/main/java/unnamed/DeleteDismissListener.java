package unnamed;

import android.widget.PopupWindow;

/**
 * Restores the icons when the tip closes. 8 is View.GONE and 0 is View.VISIBLE.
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
    this.helper.deleteIcon.setVisibility(8);
    this.helper.mainIcon.setVisibility(0);
  }
}

/*
 * Handles the delete button of the history list. It does nothing while the list animates, while
 * the delete icon already shows, or when nothing is selected. Otherwise it hides any undo panel
 * and swaps the main icon for the delete icon. It then shows a tip whose button deletes through
 * DeleteClickListener, with DeleteDismissListener attached to the tip dialog.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.norvavio.R;

public final class DeleteButtonClickListener
  implements View.OnClickListener
{
  final HistoryDeleteHelper helper;

  public DeleteButtonClickListener(HistoryDeleteHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.helper.historyFiles.getListView().isAnimating())
    	return;

    boolean deleteIconShown = (this.helper.deleteIcon != null) && (this.helper.deleteIcon.getVisibility() == View.VISIBLE);
    
    if (deleteIconShown || this.helper.historyFiles.getSelectedIndex() == -1)
    	return;
    
    if (this.helper.undoPanel != null)
      this.helper.undoPanel.hide();
    
    HistoryDeleteHelper deleteHelper = this.helper;

    // deleteIcon is used here without a null check, so it must already be assigned when a
    // selection exists.
    deleteHelper.mainIcon.setVisibility(View.INVISIBLE);
    deleteHelper.deleteIcon.setVisibility(View.VISIBLE);
    LinearLayout tipLayout = (LinearLayout)deleteHelper.inflater.inflate(R.layout.documents_history_delete_layout, null);
    Button delButton = (Button)tipLayout.findViewById(R.id.documents_history_delete_button);
    deleteHelper.historyFiles.dismissPopups();
    deleteHelper.historyFiles.updateSelection();
    TipController.showTip(deleteHelper.mainIcon, tipLayout, true, AnimConstants.TIP_MODE);
    delButton.setOnClickListener(new DeleteClickListener(deleteHelper));
    deleteHelper.historyFiles.updateSelection();
    TipController.currentTipDialog.setOnDismissListener(new DeleteDismissListener(deleteHelper));
  }
}

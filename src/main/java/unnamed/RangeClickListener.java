/*
 * Handles taps on the sheet-name button and the custom range button, pointing activeTarget at the
 * tapped one so the wheel and popup listeners know what they edit. For the range button it fills
 * and shows the range dialog; for the sheet button it loads the sheet list into the start wheel
 * and hides the end wheel.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

final class RangeClickListener
	implements android.view.View.OnClickListener
{
	final PrintDialogPanel panel;
	public final void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			break;

		case R.id.layout_range_custom_button: 
			// The range dialog opens only with the custom radio checked and at least one page.
			if (panel.rangeGroup.getCheckedRadioButtonId() == R.id.layout_range_range_custom_radio) {
				panel.activeTarget = panel.rangeButton;
				panel.syncRangeItems();
				if (panel.pageCount != 0) {
					if (panel.dialog == null) {
						panel.dialog = new AlertDialogBuilder(panel.mContext, AlertDialogBuilder.PickerStyle.PLAIN);
					}

					// Auto-dismiss is off, so the OK and Cancel listeners dismiss the dialog
					// themselves.
					panel.dialog.setCanAutoDismiss(false);
					panel.dialog.setTitleById(R.string.et_print_range_title);
					// The picker layout is reused, so detach it from its previous dialog first
					if (panel.pickerLayout.getParent() != null) {
						((ViewGroup) panel.pickerLayout.getParent()).removeView(panel.pickerLayout);
					}

					panel.dialog.setView(panel.pickerLayout);
					panel.dialog.setPositiveButton(R.string.public_ok, new RangeConfirmListener(this));
					panel.dialog.setNegativeButton(R.string.public_cancel, new RangeCancelListener(this));
					// Pickers span 1..pageCount and start at the stored range; with 8 pages the
					// end wheel starts at index 7.
					panel.startPicker.setMinValue(1);
					panel.endPicker.setMinValue(1);
					panel.startPicker.setMaxValue(panel.pageCount);
					panel.endPicker.setMaxValue(panel.pageCount);
					panel.startPicker.setValue(panel.printSettings.startPage);
					panel.endPicker.setValue(panel.printSettings.endPage);
					panel.dialog.show();
					panel.startWheel.setList(panel.pageItems);
					panel.endWheel.setList(panel.pageItems);
					panel.startWheel.setCurrIndex(0);
					panel.endWheel.setCurrIndex(-1 + panel.pageItems.size());
					panel.endWheel.setVisibility(View.VISIBLE);
				}
			}
			break;

		case R.id.layout_range_selected_sheet_name: 
			panel.activeTarget = panel.selectedButton;
			panel.startWheel.setList(panel.startItems);
			int sheetIndex = panel.book.indexOfSheet(panel.activeTarget.getText().toString());
			// A name not matching a listed sheet falls back to the first sheet.
			if (sheetIndex < 0 || sheetIndex >= panel.startItems.size())
				sheetIndex = 0;
			panel.startWheel.setCurrIndex(sheetIndex);
			panel.endWheel.setVisibility(View.GONE);
			break;
		}
	}

	RangeClickListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

/*
 * Maps the sheet radios to a sheet mode: chosen sheet is 1, all sheets 0, current sheet 2. Only
 * chosen-sheet mode enables the sheet button and spinner, and only current-sheet mode disables the
 * custom checkbox. It then resolves the sheet to print, refreshes the preview when that sheet
 * changes, and refits a custom range to the new page count.
 */
package unnamed;

import android.widget.RadioGroup;

final class TypeRadioListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{
	final PrintDialogPanel panel;
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId)
		{
		case R.id.et_print_chosen_sheet_radio: 
			panel.printSettings.sheetMode = 1;
			panel.selectedButton.setEnabled(true);
			panel.rangeSpinner.setEnabled(true);
			panel.customCheckBox.setEnabled(true);
			
			break;
		case R.id.layout_range_all_sheets_radio: 
			panel.printSettings.sheetMode = 0;
			panel.selectedButton.setEnabled(false);
			panel.rangeSpinner.setEnabled(false);
			panel.customCheckBox.setEnabled(true);
			
			break;
		case R.id.et_print_current_sheet_radio: 
			panel.printSettings.sheetMode = 2;
			panel.selectedButton.setEnabled(false);
			panel.rangeSpinner.setEnabled(false);
			panel.customCheckBox.setEnabled(false);
			break;
		}
		panel.onSettingChanged(true);
		
		final int sheetIndex;
		
		// Mode 1 looks up the sheet by the button's name; other modes use the active sheet.
		if (panel.printSettings.sheetMode == 1)
			sheetIndex = panel.book.indexOfSheet(panel.selectedButton.getText().toString());
		else
			sheetIndex = panel.book.getActiveSheetIndex();
		
		if (sheetIndex != panel.printSettings.sheetIndex && sheetIndex >= 0 && sheetIndex < panel.book.getSheetCount())
		{
			panel.printSettings.sheetIndex = sheetIndex;
			panel.previewer.update(panel.getSelectedSheet(), panel.printSettings, true);
			panel.onSettingChanged(false);
		}
		panel.updateCustomRange();
		panel.rangeEdit.clearFocus();
	}

	TypeRadioListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

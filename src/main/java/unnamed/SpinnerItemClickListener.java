package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final PrintDialogPanel panel;
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The label at a position matches the sheet at that position. Outside mode 1 the label
		// changes but the active sheet is still used.
		panel.selectedButton.setText(panel.rangeLabels.get(position));
		int sheetIndex;
		if (panel.printSettings.sheetMode == 1)
			sheetIndex = panel.book.indexOfSheet(panel.selectedButton.getText().toString());
		else
			sheetIndex = panel.book.getActiveSheetIndex();
		// A new index is applied only if it changes and is within range. The range is then reset
		// for the current sheet.
		if (sheetIndex != panel.printSettings.sheetIndex && sheetIndex >= 0 && sheetIndex < panel.book.getSheetCount())
		{
			panel.printSettings.sheetIndex = sheetIndex;
			panel.previewer.update(panel.getSelectedSheet(), panel.printSettings, true);
			panel.onSettingChanged(false);
		}
		panel.updateCustomRange();
		panel.onSettingChanged(true);
	}

	SpinnerItemClickListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final PrintDialogPanel panel;
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// Label position i matches sheet i. Outside mode 1 the label changes but the active sheet
		// is still used.
		panel.selectedButton.setText((CharSequence)panel.rangeLabels.get(i));
		int j;
		if (panel.printSettings.sheetMode == 1)
			j = panel.book.indexOfSheet(panel.selectedButton.getText().toString());
		else
			j = panel.book.getActiveSheetIndex();
		// A new index is applied only if it changes and is within range. The range is then reset
		// for the current sheet.
		if (j != panel.printSettings.sheetIndex && j >= 0 && j < panel.book.getSheetCount())
		{
			panel.printSettings.sheetIndex = j;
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

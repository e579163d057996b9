/*
 * Applies the wheel choice when the picker popup closes. For the sheet button it resolves a sheet
 * index and, if it changed, updates settings and preview before refitting the custom range; for
 * the range button it parses the shown text into start and end pages.
 */
package unnamed;

import android.widget.PopupWindow;

final class PopupDismissListener
	implements android.widget.PopupWindow.OnDismissListener
{
	final PrintDialogPanel panel;
	public final void onDismiss()
	{
		if (panel.activeTarget == panel.selectedButton)
		{
			int sheetIndex;
			if (panel.printSettings.sheetMode == 1)
				sheetIndex = panel.book.indexOfSheet(panel.selectedButton.getText().toString());
			else
				sheetIndex = panel.book.getActiveSheetIndex();
			
			// Only a different index inside 0..sheetCount-1 is stored; a negative index is
			// ignored.
			if (sheetIndex != panel.printSettings.sheetIndex && sheetIndex >= 0 && sheetIndex < panel.book.getSheetCount())
			{
				panel.printSettings.sheetIndex = sheetIndex;
				panel.previewer.update(panel.getSelectedSheet(), panel.printSettings, true);
				panel.onSettingChanged(false);
			}
			panel.updateCustomRange();
		} else
		{
			if (panel.activeTarget == panel.rangeButton)
			{
				// The range text has the form "start\uFF0Dend"
				String text = panel.rangeButton.getText().toString();
				int separator = text.indexOf('\uFF0D');
				if (separator >= 0)
				{
					String startText = text.substring(0, separator);
					String endText = text.substring(separator + 1, text.length());
					int start;
					int end;
					
					// A side that is not a number counts as page 1, so "x－4" gives setRange(1, 4);
					// text with no separator changes nothing.
					if (panel.isNumber(startText))
						start = Integer.valueOf(startText).intValue();
					else
						start = 1;
					
					if (panel.isNumber(endText))
						end = Integer.valueOf(endText).intValue();
					else
						end = 1;
					
					panel.setRange(start, end);
				}
			}
		}
	}

	PopupDismissListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
		
	}
	
	
}

package unnamed;

import android.widget.PopupWindow;

final class PopupDismissListener
	implements android.widget.PopupWindow.OnDismissListener
{
	final PrintDialogPanel panel;
	public final void onDismiss()
	{
		// On dismissal the picked sheet or range is stored. The sheet follows the same mode and
		// bounds rule as the other listeners.
		if (panel.activeTarget == panel.selectedButton)
		{
			int i;
			if (panel.printSettings.sheetMode == 1)
				i = panel.book.indexOfSheet(panel.selectedButton.getText().toString());
			else
				i = panel.book.getActiveSheetIndex();
			
			if (i != panel.printSettings.sheetIndex && i >= 0 && i < panel.book.getSheetCount())
			{
				panel.printSettings.sheetIndex = i;
				panel.previewer.update(panel.getSelectedSheet(), panel.printSettings, true);
				panel.onSettingChanged(false);
			}
			panel.updateCustomRange();
		} else
		{
			if (panel.activeTarget == panel.rangeButton)
			{
				// The range text has the form "start\uFF0Dend"
				String s = panel.rangeButton.getText().toString();
				int j = s.indexOf('\uFF0D');
				// Text without the separator leaves the range unchanged.
				if (j >= 0)
				{
					String s1 = s.substring(0, j);
					String s2 = s.substring(j + 1, s.length());
					int k;
					int l;
					
					// A half that fails isNumber becomes 1. For example, "3－8" stores 3..8 and
					// "x－8" stores 1..8. setRange still keeps the end at or above the start.
					if (panel.isNumber(s1))
						k = Integer.valueOf(s1).intValue();
					else
						k = 1;
					
					if (panel.isNumber(s2))
						l = Integer.valueOf(s2).intValue();
					else
						l = 1;
					
					panel.setRange(k, l);
				}
			}
		}
	}

	PopupDismissListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
		
	}
	
	
}

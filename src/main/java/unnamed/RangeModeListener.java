package unnamed;

import android.widget.RadioGroup;

final class RangeModeListener
	implements android.widget.RadioGroup.OnCheckedChangeListener
{
	final PrintDialogPanel panel;
	public final void onCheckedChanged(RadioGroup radiogroup, int i)
	{
		// The first radio clears the range to 0..0 and disables the button. The second selects
		// every page: 1..pageCount, or 0..0 when there are no pages.
		switch (i) {
		case 2131231867: 
			panel.printSettings.startPage = 0;
			panel.printSettings.endPage = 0;
			panel.rangeButton.setEnabled(false);
			break;
		case 2131231868: 
			panel.computePageCount();
			panel.updateRangeText(true);
			int i1;

			if (panel.pageCount > 0)
				i1 = 1;
			else
				i1 = 0;
			panel.printSettings.startPage = i1;
			panel.printSettings.endPage = panel.pageCount;
			panel.rangeButton.setEnabled(true);
			break;
		}
		panel.onSettingChanged(true);
	}

	RangeModeListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

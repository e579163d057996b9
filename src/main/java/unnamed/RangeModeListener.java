/*
 * Switches between whole-document and custom page ranges: the whole radio clears the range to 0–0
 * and disables the range button, the custom radio recomputes pages and selects all of them, such
 * as 1–12. Every check reports a setting change.
 */
package unnamed;

import android.widget.RadioGroup;

final class RangeModeListener
	implements android.widget.RadioGroup.OnCheckedChangeListener
{
	final PrintDialogPanel panel;
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId) {
		case R.id.et_print_whole_range_radio: 
			panel.printSettings.startPage = 0;
			panel.printSettings.endPage = 0;
			panel.rangeButton.setEnabled(false);
			break;
		case R.id.layout_range_range_custom_radio: 
			panel.computePageCount();
			panel.updateRangeText(true);
			int startPage;

			if (panel.pageCount > 0)
				startPage = 1;
			else
				startPage = 0;
			panel.printSettings.startPage = startPage;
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

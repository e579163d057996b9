/*
 * Keeps the range dialog's pickers ordered: when the end picker drops below the start, the start
 * follows it, so start 5 with end set to 3 becomes 3–3.
 */
package unnamed;

import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

final class EndPickerChangeListener
	implements MyNumberPicker.OnValueChangeListener
{
	final PrintDialogPanel panel;
	public final void onValueChange()
	{
		int start = panel.startPicker.getValue();
		int end = panel.endPicker.getValue();
		
		if (end < start)
			panel.startPicker.setValue(end);
	}

	EndPickerChangeListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

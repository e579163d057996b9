/*
 * Raises the end picker to the start value when the start passes it, so start 7 over end 4 gives
 * 7–7.
 */
package unnamed;

import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

final class StartPickerChangeListener
	implements MyNumberPicker.OnValueChangeListener
{
	final PrintDialogPanel panel;
	public final void onValueChange()
	{
		int start = panel.startPicker.getValue();
		if (panel.endPicker.getValue() < start)
			panel.endPicker.setValue(start);
	}

	StartPickerChangeListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

package unnamed;

import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

final class StartPickerChangeListener
	implements MyNumberPicker.OnValueChangeListener
{
	final PrintDialogPanel panel;
	public final void onValueChange()
	{
		// Raises the end to meet the start. For example, start 7 with end 4 sets end to 7.
		int i = panel.startPicker.getValue();
		if (panel.endPicker.getValue() < i)
			panel.endPicker.setValue(i);
	}

	StartPickerChangeListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

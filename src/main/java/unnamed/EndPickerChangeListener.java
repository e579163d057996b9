package unnamed;

import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

final class EndPickerChangeListener
	implements MyNumberPicker.OnValueChangeListener
{
	final PrintDialogPanel panel;
	public final void onValueChange()
	{
		// Lowers the start to meet the end. For example, end 2 with start 6 sets start to 2.
		int i = panel.startPicker.getValue();
		int j = panel.endPicker.getValue();
		
		if (j < i)
			panel.startPicker.setValue(j);
	}

	EndPickerChangeListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

/*
 * Stores the custom-option checkbox state in the print settings and, only while the custom page
 * range radio is checked, refreshes the preview and resets the range to the recomputed page count.
 */
package unnamed;

import android.widget.CompoundButton;

final class CustomCheckListener
	implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final PrintDialogPanel panel;
	public final void onCheckedChanged(CompoundButton button, boolean checked)
	{
		panel.printSettings.customOption = checked;
		if (panel.customRangeRadio.isChecked())
		{
			panel.previewer.update(panel.getSelectedSheet(), panel.printSettings, true);
			panel.updateCustomRange();
			panel.onSettingChanged(true);
		}
	}

	CustomCheckListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

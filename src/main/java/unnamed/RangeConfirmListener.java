/*
 * Applies the range dialog: reads both pickers, stores them through setRange, which keeps end not
 * below start, shows the stored range on the button, hides the keyboard and dismisses. Start 6
 * with end 2 shows "6－6".
 */
package unnamed;

import android.content.DialogInterface;

final class RangeConfirmListener
	implements android.content.DialogInterface.OnClickListener
{
	final RangeClickListener clickListener;
	public final void onClick(DialogInterface dialog, int which)
	{
		clickListener.panel.startPicker.clearFocus();
		clickListener.panel.endPicker.clearFocus();
		clickListener.panel.setRange(clickListener.panel.startPicker.getValue(), clickListener.panel.endPicker.getValue());
		clickListener.panel.updateRangeText(false);
		KeyboardUtil.hideSoftInput(clickListener.panel.endPicker);
		dialog.dismiss();
	}

	RangeConfirmListener(RangeClickListener clickListener)
	{
		this.clickListener = clickListener;
		
	}
}

/*
 * Cancels the range dialog: hides the keyboard opened by the pickers and dismisses it, leaving the
 * stored page range unchanged.
 */
package unnamed;

import android.content.DialogInterface;

final class RangeCancelListener
	implements android.content.DialogInterface.OnClickListener
{
	final RangeClickListener clickListener;
	public final void onClick(DialogInterface dialog, int which)
	{
		KeyboardUtil.hideSoftInput(clickListener.panel.endPicker);
		dialog.dismiss();
	}

	RangeCancelListener(RangeClickListener clickListener)
	{
		this.clickListener = clickListener;
		
	}
}

package unnamed;

import android.content.DialogInterface;

final class RangeCancelListener
	implements android.content.DialogInterface.OnClickListener
{
	final RangeClickListener clickListener;
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// Leaves the settings unchanged and closes the dialog by hand, since auto-dismiss is off.
		KeyboardUtil.hideSoftInput(clickListener.panel.endPicker);
		dialoginterface.dismiss();
	}

	RangeCancelListener(RangeClickListener rangeclicklistener)
	{
		clickListener = rangeclicklistener;
		
	}
}

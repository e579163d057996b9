/*
 * Makes the copies field focusable again whenever it is tapped.
 */
package unnamed;

import android.view.View;

final class RangeEditClickListener
	implements android.view.View.OnClickListener
{
	final PrintDialogPanel panel;
	public final void onClick(View view)
	{
		panel.rangeEdit.setFocusable(true);
	}

	RangeEditClickListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

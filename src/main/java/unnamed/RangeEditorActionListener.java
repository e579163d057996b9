package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

final class RangeEditorActionListener
	implements android.widget.TextView.OnEditorActionListener
{
	final PrintDialogPanel panel;
	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
	{
		// Every editor action hides the keyboard. Returning false leaves the action unconsumed.
		KeyboardUtil.hideSoftInput(textview);
		return false;
	}

	RangeEditorActionListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

/*
 * Hides the keyboard on any editor action and returns false so the field still runs its default
 * handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

final class RangeEditorActionListener
	implements android.widget.TextView.OnEditorActionListener
{
	final PrintDialogPanel panel;
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		KeyboardUtil.hideSoftInput(view);
		return false;
	}

	RangeEditorActionListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

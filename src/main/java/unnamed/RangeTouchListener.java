/*
 * Touching the range container takes focus, hides the keyboard and turns an empty copies field
 * into 1; returning false lets the touch carry on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class RangeTouchListener implements android.view.View.OnTouchListener
{
	final PrintDialogPanel panel;
	
	public final boolean onTouch(View view, MotionEvent event)
	{
		view.requestFocus();
		view.setFocusable(true);
		KeyboardUtil.hideSoftInput(view);
		
		// An empty copies field falls back to one copy
		if (panel.rangeEdit.getText().length() == 0)
		{
			panel.applyCopies("1");
			panel.setRangeEditText("1");
		}
		return false;
	}

	RangeTouchListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

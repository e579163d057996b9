package unnamed;

import android.view.View;

final class PageCountButtonListener
	implements android.view.View.OnClickListener
{
	final PrintDialogPanel panel;
	public final void onClick(View view)
	{
		String s = panel.rangeEdit.getText().toString();
		int l;
		// Empty text counts as 0, so either button then yields 1.
		if (s.length() > 0)
			l = Integer.valueOf(s).intValue();
		else
			l = 0;
		if (view == panel.increaseButton) {
			l++;
		} else if (view == panel.decreaseButton) {
			if (l > 0) {
				l--;
			} else {
				l = 1;
			}

		}
		// Only values from 1 to 32767 are applied
		if (l > 0 && l <= 0x7fff) {
			s = String.valueOf(l);
			panel.setRangeEditText(s);
			panel.applyCopies(s);
		}
	}

	PageCountButtonListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

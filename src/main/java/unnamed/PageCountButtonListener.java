/*
 * Steps the copies count in rangeEdit up or down by one for the increase and decrease buttons,
 * then writes the result back to the field and applies it on the panel.
 */
package unnamed;

import android.view.View;

final class PageCountButtonListener
	implements android.view.View.OnClickListener
{
	final PrintDialogPanel panel;
	public final void onClick(View view)
	{
		String text = panel.rangeEdit.getText().toString();
		int copies;
		// Empty text counts as 0, so either button then yields 1.
		if (text.length() > 0)
			copies = Integer.valueOf(text).intValue();
		else
			copies = 0;
		// Any other view leaves the count unchanged, so it is only written back and applied again.
		if (view == panel.increaseButton) {
			copies++;
		} else if (view == panel.decreaseButton) {
			if (copies > 0) {
				copies--;
			} else {
				copies = 1;
			}

		}
		// Only values from 1 to 32767 are applied
		if (copies > 0 && copies <= 0x7fff) {
			text = String.valueOf(copies);
			panel.setRangeEditText(text);
			panel.applyCopies(text);
		}
	}

	PageCountButtonListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

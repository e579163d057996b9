/*
 * Feeds copy-count edits to the panel, skipping edits that leave the text as it was before the
 * change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class RangeTextWatcher
	implements TextWatcher
{
	private String previousText;
	final PrintDialogPanel panel;
	public final void afterTextChanged(Editable editable)
	{
		String text = panel.rangeEdit.getText().toString();
		
		// A lone "0" is not a valid count, so it is cleared
		if (text.length() == 1 && text.equals("0"))
		{
			// Clearing runs the watcher again with empty text, which differs from "0" and so is
			// applied as 1 copy.
			editable.clear();
		} else
		{
			if (!text.equals(previousText))
			{
				panel.applyCopies(text);
			}
		}
	}

	public final void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
		previousText = text.toString();
	}

	public final void onTextChanged(CharSequence text, int start, int before, int count)
	{
	}

	RangeTextWatcher(PrintDialogPanel panel)
	{
		this.panel = panel;
		
		previousText = "";
	}
}

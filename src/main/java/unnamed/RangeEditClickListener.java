package unnamed;

import android.view.View;

final class RangeEditClickListener
	implements android.view.View.OnClickListener
{
	final PageRangePanel2 panel;
	public final void onClick(View view)
	{
		// Tapping the copies field makes it focusable again so it can take input.
		panel.rangeEdit.setFocusable(true);
	}

	RangeEditClickListener(PageRangePanel2 pagerangepanel2)
	{
		panel = pagerangepanel2;
		
	}
}

package unnamed;

import cn.norvavio.moffice.common.beans.wheelview.WheelView;

final class EndWheelChangeListener
	implements cn.norvavio.moffice.common.beans.wheelview.WheelView.OnChangeListener
{
	final PrintDialogPanel panel;
	public final void onChanged(WheelView wheelview)
	{
		// The sheet name comes from startWheel, the only wheel that holds the sheet list.
		if (panel.activeTarget == panel.selectedButton) {
			panel.activeTarget.setText(panel.startWheel.getCurrentItem().text);
		} else {
			if (panel.activeTarget == panel.rangeButton) {
				RangeItem rangeitem = panel.startWheel.getCurrentItem();
				RangeItem rangeitem1 = panel.endWheel.getCurrentItem();
				int i = rangeitem.number;
				int j = rangeitem1.number;
				// Keep the start page from passing the end page
				if (j < i) {
					// Index j works because a page item's number equals its index. Example: end on
					// page 2 (number 1) with start on page 4 moves the start to page 2.
					panel.startWheel.setCurrIndex(j);
					rangeitem = panel.startWheel.getCurrentItem();
					panel.startWheel.invalidate();
				}
				panel.rangeButton.setText((new StringBuilder()).append(rangeitem.text).append("\uFF0D").append(rangeitem1.text).toString());
			}
		}
	}

	EndWheelChangeListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

package unnamed;

import cn.norvavio.moffice.common.beans.wheelview.WheelView;

final class StartWheelChangeListener
	implements cn.norvavio.moffice.common.beans.wheelview.WheelView.OnChangeListener
{
	final PrintDialogPanel panel;
	
	public final void onChanged(WheelView wheel)
	{
		// For the sheet button the wheel item names the sheet. For the range button the text shows
		// "start－end" as the wheel moves.
		if (panel.activeTarget == panel.selectedButton)
		{
			panel.activeTarget.setText(panel.startWheel.getCurrentItem().text);
		} else
		{
			if (panel.activeTarget == panel.rangeButton)
			{
				RangeItem startItem = panel.startWheel.getCurrentItem();
				RangeItem endItem = panel.endWheel.getCurrentItem();
				int start = startItem.number;
				int end = endItem.number;
				// Keep the end page from falling before the start page
				if (end < start)
				{
					// setCurrIndex(start) works because a page item's number equals its index.
					// Example: start on page 5 (number 4) with end on page 3 moves the end to page
					// 5 and shows "5－5".
					panel.endWheel.setCurrIndex(start);
					endItem = panel.endWheel.getCurrentItem();
					panel.endWheel.invalidate();
				}
				panel.rangeButton.setText((new StringBuilder()).append(startItem.text).append("\uFF0D").append(endItem.text).toString());
			}
		}
	}

	StartWheelChangeListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

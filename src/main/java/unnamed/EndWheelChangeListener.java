/*
 * Reacts to the end wheel. While the wheels edit the sheet button, the start wheel's item text is
 * shown; while they edit the range button, the text becomes "start－end" and the start wheel is
 * pulled back so it never passes the end.
 */
package unnamed;

import cn.norvavio.moffice.common.beans.wheelview.WheelView;

final class EndWheelChangeListener
	implements cn.norvavio.moffice.common.beans.wheelview.WheelView.OnChangeListener
{
	final PrintDialogPanel panel;
	public final void onChanged(WheelView wheel)
	{
		if (panel.activeTarget == panel.selectedButton) {
			panel.activeTarget.setText(panel.startWheel.getCurrentItem().text);
		} else {
			if (panel.activeTarget == panel.rangeButton) {
				RangeItem startItem = panel.startWheel.getCurrentItem();
				RangeItem endItem = panel.endWheel.getCurrentItem();
				int i = startItem.number;
				int j = endItem.number;
				// Keep the start page from passing the end page
				if (j < i) {
					// setCurrIndex(j) works because a page item's number equals its index; start
					// on page 6 with end moved to page 4 shows "4－4".
					panel.startWheel.setCurrIndex(j);
					startItem = panel.startWheel.getCurrentItem();
					panel.startWheel.invalidate();
				}
				panel.rangeButton.setText((new StringBuilder()).append(startItem.text).append("\uFF0D").append(endItem.text).toString());
			}
		}
	}

	EndWheelChangeListener(PrintDialogPanel panel)
	{
		this.panel = panel;
		
	}
}

/*
 * Keeps a row of LabelButtons in step with a list of tab records. Child 0 is the button for
 * TabManager's current record, set up in the constructor. updateButtons reuses, adds or removes
 * the children after it to match the tabs, marks the one whose tag equals selectedTag, and later
 * scrolls the enclosing KFlyViewWrapper to it. Buttons are looked up by view tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import cn.norvavio.moffice.common.multi.view.KFlyViewWrapper;
import cn.norvavio.moffice.common.multi.view.LabelButton;

import java.util.List;

public final class TabStripController {
	private Context mContext; 
	public LinearLayout tabContainer;
	private KFlyViewWrapper flyWrapper;

	public TabStripController(Context context, LinearLayout container, LabelButton.OnLabelButtonListener listener) {
		mContext = context;
		tabContainer = container;
		tabContainer.setPadding(12, 0, 0, 0);
		TabRecord documentManagerTab = TabManager.getCurrent();
		if (tabContainer != null) {
			// An existing button with the current record's tag is reused instead of adding a
			// second one; either way it gets the record and the listener.
			LabelButton doButton = (LabelButton) tabContainer.findViewWithTag(documentManagerTab.tag);
			if (doButton == null) {
				doButton = new LabelButton(mContext);
				tabContainer.addView(doButton);
			}
			doButton.setRecord(documentManagerTab);
			doButton.setOnLabelButtonLinstener(listener);
		}
	}
	
	/**
	 * Caches the parent only when it is a KFlyViewWrapper; otherwise returns null and checks again
	 * next time.
	 */
	KFlyViewWrapper findFlyWrapper() {
		if (flyWrapper == null) {
			ViewParent parent = tabContainer.getParent();
			if (parent != null && parent instanceof KFlyViewWrapper) {
				flyWrapper = (KFlyViewWrapper) parent;
			}
		}
		return flyWrapper;
	}

	public final void updateButtons(List<TabRecord> tabs, final String selectedTag, LabelButton.OnLabelButtonListener listener) {
		ViewGroup container = tabContainer;
		
		// Child 0 must exist and be a LabelButton; it is selected only for the literal tag
		// "DocumentManager".
		LabelButton docturn = (LabelButton) tabContainer.getChildAt(0);
		if (selectedTag.equals("DocumentManager")) {
			docturn.setSelected(true);
		} else {
			docturn.setSelected(false);
		}
		// child 0 is the document manager button, the tab buttons follow it
		int startIndex = 1;
		// With 4 children and 5 tabs, min(3, 5) = 3, so children 1 to 3 take tabs 0 to 2 and two
		// buttons are added. With 4 children and 1 tab the result is 1, and the two extra children
		// are removed.
		int endIndex = Math.min(container.getChildCount() - startIndex, tabs.size());
		for (int index = 0; index < endIndex; index++) {
			TabRecord tab = tabs.get(index);
			LabelButton doButton = (LabelButton) container.getChildAt(startIndex + index);
			// Reused buttons keep the listener they already had; only new buttons get the one
			// passed in.
			doButton.setRecord(tab);
			doButton.setVisibility(View.VISIBLE);
			if (selectedTag.equals(tab.tag)) {
				doButton.setSelected(true);
			} else {
				doButton.setSelected(false);
			}
		}
		if (endIndex < tabs.size()) {
			for (int index = endIndex; index < tabs.size(); index++) {
				TabRecord tab = tabs.get(index);
				LabelButton doButton = new LabelButton(mContext);
				doButton.setRecord(tab);
				doButton.setOnLabelButtonLinstener(listener);
				doButton.setVisibility(View.VISIBLE);
				container.addView(doButton);
				if (selectedTag.equals(tab.tag)) {
					doButton.setSelected(true);
				} else {
					doButton.setSelected(false);
				}
			}
		} else {
			if (endIndex < container.getChildCount() - startIndex) {
				int hideCount = (container.getChildCount() - startIndex) - endIndex;
				for (int j = 0; j < hideCount; j++) {
					// With startIndex 1 this index is the last child, so removal goes from the
					// end.
					container.removeViewAt(container.getChildCount() - startIndex);
				}
			} else {
				container.requestLayout();
			}
		}
		// Runs after this method returns and looks the button up again at that time; no scroll
		// happens without a matching button and wrapper.
		tabContainer.postDelayed(new Runnable() {
			@Override
			public final void run() {
				LabelButton tabBtn = findButton(selectedTag);
				if (tabBtn != null && findFlyWrapper() != null) {
					findFlyWrapper().scrollToChild(tabBtn);
				}
			}
		}, 200L);
		if (tabContainer != null) {
			// The count includes the child 0 button.
			UsageStats.recordTabCount(tabContainer.getChildCount());
		}
	}

	LabelButton findButton(String tag) {
		return (LabelButton) tabContainer.findViewWithTag(tag);
	}

	public final void removeButton( String tag) {
		LabelButton tabBtn = findButton(tag);
		if (tabBtn != null) {
			tabContainer.removeView(tabBtn);
		}
	}

	public final TabRecord getRecordByTag(String tag) {
		LabelButton button = findButton(tag);
		return button != null ? button.getRecord() : null;
	}
}

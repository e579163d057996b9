/*
 * Pages are registered by tag with addTab, which also attaches a page as a child unless it already
 * has a parent. setCurrentTabByTag records the tag, makes only that page visible through
 * refreshTabs, and then notifies the listener.
 */
package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

/** Pages under tags, one shown at a time; the listener hears each change of page. */
public class CustomTabHost extends LinearLayout {
    private final Map<String, View> tabs = new LinkedHashMap<>();
    private String current;
    private TabHost.OnTabChangeListener listener;

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        this.listener = listener;
    }

    public void addTab(String tag, View content) {
        // Adding under a tag already in use replaces the stored page. The old view stays attached,
        // but refreshTabs no longer shows or hides it.
        tabs.put(tag, content);
        if (content.getParent() == null) {
            addView(content);
        }
    }

    public void setCurrentTabByTag(String tag) {
        // The tag is not checked. An unknown tag hides every page, and the listener is told even
        // when the tag is the current one.
        current = tag;
        refreshTabs();
        if (listener != null) {
            listener.onTabChanged(tag);
        }
    }

    public String getCurrentTabTag() {
        return current;
    }

    /** Shows the current page and hides the others. */
    public void refreshTabs() {
        for (Map.Entry<String, View> tab : tabs.entrySet()) {
            tab.getValue().setVisibility(tab.getKey().equals(current) ? VISIBLE : GONE);
        }
    }
}

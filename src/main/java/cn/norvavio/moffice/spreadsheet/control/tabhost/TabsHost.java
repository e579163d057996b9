/*
 * Builds a horizontal tab strip: TabsHost holds one TabBar, which puts a TabScroller wrapping a
 * LinearLayout of tab buttons beside a "+" button. The tabs list and the tab container change
 * together in addTab and clearTabs, so a list index is also the button's child position, and
 * setSelected relies on this. TabBar's auto-scroll loop reposts itself every 30 ms while its
 * scrolling flag is set, moving by scrollStep each tick. Selecting a tab marks only that button
 * selected and, when autoScroll is on, posts a request to bring it into view.
 */
package cn.norvavio.moffice.spreadsheet.control.tabhost;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** A bar of tab buttons in a scroller, with an add button after them. */
public class TabsHost extends LinearLayout {
    /** A tab and its colour (0: none). */
    public static class TabItem {
        final TabButton button;
        /**
         * 0 means no colour; strip maps 0 to a transparent drawable.
         */
        int color;

        public TabItem(TabButton button) {
            this.button = button;
        }

        public TabItem(TabButton button, int color) {
            this.button = button;
            this.color = color;
        }

        /**
         * Updates the stored colour and the button at once; refreshTabs later reapplies the stored
         * value.
         */
        public void setColor(int color) {
            this.color = color;
            button.setBgColor(color);
        }
    }

    /** The tab scroller; locked, it neither scrolls nor takes touches from the tabs. */
    public static class TabScroller extends HorizontalScrollView {
        private boolean locked;

        public TabScroller(Context context) {
            super(context);
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When locked, returns false without asking super, so touches go on to the tab buttons
            // and no drag starts.
            return !locked && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // A locked scroller consumes no touch, so a finger cannot scroll it.
            return !locked && super.onTouchEvent(ev);
        }
    }

    /** The row of tabs and the add button. */
    public static class TabBar extends LinearLayout {
        public final TabScroller scroller;
        public final ViewGroup tabContainer;
        public final View addButton;
        /**
         * Read by TabsHost.setSelected to decide whether to scroll the chosen tab into view.
         */
        private boolean autoScroll = true;
        /**
         * Pixels per tick; a negative step scrolls left, a positive one right.
         */
        private int scrollStep;
        private boolean scrolling;
        private final Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked on every tick, so clearing the flag ends the loop even if a run is
                // already queued.
                if (scrolling) {
                    scroller.smoothScrollBy(scrollStep, 0);
                    // At 30 ms per tick, a step of 20 asks for about 660 px per second.
                    postDelayed(this, 30);
                }
            }
        };

        public TabBar(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            scroller = new TabScroller(context);
            scroller.setHorizontalScrollBarEnabled(false);
            tabContainer = new LinearLayout(context);
            scroller.addView(tabContainer);
            // Width 0 with weight 1: the scroller takes whatever width the add button leaves.
            addView(scroller, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button add = new Button(context);
            add.setText("+");
            addButton = add;
            // Added after the scroller, so it stays at the end of the row and never scrolls away.
            addView(addButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setAddBtnListener(View.OnClickListener listener) {
            addButton.setOnClickListener(listener);
        }

        /** A locked bar adds no sheets. */
        public void setEditLocked(boolean locked) {
            addButton.setEnabled(!locked);
            // Dimmed as well as disabled, so the locked state shows.
            addButton.setAlpha(locked ? 0.4f : 1f);
        }

        /** Whether selecting a tab scrolls it into view. */
        public void setAutoScroll(boolean autoScroll) {
            this.autoScroll = autoScroll;
        }

        public void startAutoScroll() {
            // The guard keeps a second call from posting another runnable, which would double the
            // speed.
            if (!scrolling) {
                scrolling = true;
                post(scrollRunnable);
            }
        }

        public void stopAutoScroll() {
            scrolling = false;
            // Drops a tick that is already queued, not just the next repost.
            removeCallbacks(scrollRunnable);
        }

        public void setScrollStep(int step) {
            scrollStep = step;
        }
    }

    public final TabBar tabBar;
    final ArrayList<TabItem> tabs = new ArrayList<>();

    public TabsHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffe3e6ea);
        tabBar = new TabBar(context);
        addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ArrayList<TabItem> getTabs() {
        return tabs;
    }

    /**
     * Empties the list and the container together, so indexes stay aligned.
     */
    public void clearTabs() {
        TabButton.hideMenus();
        tabs.clear();
        tabBar.tabContainer.removeAllViews();
    }

    public void addTab(TabItem item) {
        tabs.add(item);
        tabBar.tabContainer.addView(item.button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows each tab's colour. */
    public void refreshTabs() {
        for (TabItem item : tabs) {
            // Reapplies each stored colour to its button.
            item.button.setBgColor(item.color);
        }
    }

    public void resetScroll() {
        tabBar.scroller.scrollTo(0, 0);
    }

    public void setSelected(final int index) {
        for (int i = 0; i < tabs.size(); i++) {
            // Only the button at index is selected; an index out of range, such as -1, leaves none
            // selected.
            tabs.get(i).button.setSelected(i == index);
        }
        // The range check keeps tabs.get from throwing.
        if (tabBar.autoScroll && index >= 0 && index < tabs.size()) {
            final View tab = tabs.get(index).button;
            // Posted so that the tab's left and right are read after pending layout; a tab just
            // added has no bounds until it is laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    // The rectangle is in tabContainer's coordinates; false asks for a smooth
                    // scroll rather than an immediate jump.
                    tabBar.scroller.requestChildRectangleOnScreen(tabBar.tabContainer,
                            new android.graphics.Rect(tab.getLeft(), 0, tab.getRight(), tab.getHeight()), false);
                }
            });
        }
    }

    static ColorDrawable strip(int color) {
        return new ColorDrawable(color == 0 ? Color.TRANSPARENT : color);
    }
}

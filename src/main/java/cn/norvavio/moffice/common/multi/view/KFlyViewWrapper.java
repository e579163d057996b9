/*
 * Scrolls the tab strip sideways. scrollToChild smoothly moves to the child's left coordinate
 * within its parent, with no vertical offset.
 */
package cn.norvavio.moffice.common.multi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/** Scrolls the tab strip. */
public class KFlyViewWrapper extends HorizontalScrollView {
    public KFlyViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToChild(View child) {
        smoothScrollTo(child.getLeft(), 0);
    }
}

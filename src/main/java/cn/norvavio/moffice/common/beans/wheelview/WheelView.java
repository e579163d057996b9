/*
 * Holds a list of range items and an index into it. setList resets the index to the first item
 * without notifying, setCurrIndex clamps and notifies, and onDraw paints the current item's text
 * at the left edge.
 */
package cn.norvavio.moffice.common.beans.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

import unnamed.RangeItem;

/** A wheel of items, one of them current; it draws the current item's text. */
public class WheelView extends View {
    public interface OnChangeListener {
        void onChanged(WheelView wheel);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<RangeItem> list = new ArrayList<>();
    private int currIndex;
    private OnChangeListener listener;

    public WheelView(Context context) {
        super(context);
        // The text size is 16 times the screen density, e.g. 32 pixels at density 2.
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setList(ArrayList<RangeItem> list) {
        this.list = list;
        currIndex = 0;
        invalidate();
    }

    /** Makes the item at index current, clamped to the list, and tells the listener. */
    public void setCurrIndex(int index) {
        // Clamps into 0..size-1: with 5 items, 9 becomes 4 and -3 becomes 0. On an empty list min
        // gives -1 and max raises it to 0, so getCurrentItem still has to check for empty.
        currIndex = Math.max(0, Math.min(index, list.size() - 1));
        invalidate();
        if (listener != null && !list.isEmpty()) {
            listener.onChanged(this);
        }
    }

    public RangeItem getCurrentItem() {
        return list.isEmpty() ? null : list.get(currIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RangeItem item = getCurrentItem();
        if (item != null) {
            // The y is the text's baseline, so the glyphs sit just above the vertical centre.
            canvas.drawText(item.text, 0, getHeight() / 2f, paint);
        }
    }
}

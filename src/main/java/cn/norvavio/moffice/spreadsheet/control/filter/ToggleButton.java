/*
 * Splits the view into two equal halves and marks one as chosen by swapping their colours. A tap
 * on the view flips the state, repaints, and then tells the listener which way it went. setToggled
 * and setUntoggled change the state and repaint without calling the listener. The switch starts
 * untoggled, with the left side chosen.
 */
package cn.norvavio.moffice.spreadsheet.control.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A two-sided switch, such as And / Or: a tap moves it to the other side. */
public class ToggleButton extends LinearLayout {
    public interface OnToggleListener {
        void onToggled();

        void onUntoggled();
    }

    private final TextView left;
    private final TextView right;
    /**
     * False means the left side is chosen, true means the right.
     */
    private boolean toggled;
    private OnToggleListener listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Left is added first, so it sits at the start of the row.
        left = side(context);
        right = side(context);
        // Paints the untoggled look before any tap.
        show();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toggled) {
                    // The state changes before the listener runs, so isToggled already returns the
                    // new value inside the callback.
                    setUntoggled();
                    if (listener != null) {
                        listener.onUntoggled();
                    }
                } else {
                    setToggled();
                    if (listener != null) {
                        listener.onToggled();
                    }
                }
            }
        });
    }

    /**
     * Zero width with weight 1 gives both halves the same width whatever their text.
     */
    private TextView side(Context context) {
        TextView side = new TextView(context);
        side.setGravity(Gravity.CENTER);
        side.setPadding(0, 16, 0, 16);
        addView(side, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return side;
    }

    private void show() {
        // Each side takes the reverse of the other's colours, so exactly one side has the chosen
        // look.
        left.setBackgroundColor(toggled ? 0xffe0e4e8 : 0xff1e6fd9);
        left.setTextColor(toggled ? 0xff202124 : 0xffffffff);
        right.setBackgroundColor(toggled ? 0xff1e6fd9 : 0xffe0e4e8);
        right.setTextColor(toggled ? 0xffffffff : 0xff202124);
    }

    public void setLeftText(String text) {
        left.setText(text);
    }

    public void setRightText(String text) {
        right.setText(text);
    }

    /** True when the right side is chosen. */
    public boolean isToggled() {
        return toggled;
    }

    public void setToggled() {
        toggled = true;
        show();
    }

    public void setUntoggled() {
        toggled = false;
        show();
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.listener = listener;
    }
}

/*
 * Builds a horizontal title bar in code. From left to right it holds a return button, a title that
 * takes the spare width, then cancel, close and OK buttons. Cancel and close start hidden, so a
 * fresh bar shows only return, title and OK. Callers reach every button through the public fields
 * and show the hidden ones themselves.
 */
package cn.norvavio.moffice.spreadsheet.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/** A dialog's title bar: back, title, and cancel, close and OK buttons. */
public class EtTitleBar extends LinearLayout {
    public final Button returnButton;
    public final Button backButton;
    public final TextView titleText;
    public final Button cancelButton;
    public final Button closeButton;
    public final Button okButton;

    public EtTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xff2f6db5);
        returnButton = button(R.id.title_bar_return, R.string.public_back);
        // backButton is the same button object as returnButton, not a second view, so a listener
        // set through either field replaces the one set through the other.
        backButton = returnButton;
        titleText = new TextView(context);
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(18);
        titleText.setPadding(16, 0, 16, 0);
        // Width 0 with weight 1 makes the title fill whatever width the buttons leave, which
        // pushes cancel, close and OK to the right end.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cancelButton = button(R.id.title_bar_cancel, R.string.public_cancel);
        closeButton = button(R.id.et_hyperlink_closebtn, R.string.public_close);
        okButton = button(R.id.title_bar_ok, R.string.public_ok);
        cancelButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }

    /**
     * Adds a wrap-sized button at the end of the row, so the order of calls in the constructor
     * fixes the order of the buttons.
     */
    private Button button(int id, int text) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** A changed dialog shows its OK in bold. */
    public void setDirtyMode(boolean dirty) {
        // With a null typeface the default font is used, bold when dirty and normal otherwise.
        okButton.setTypeface(null, dirty ? Typeface.BOLD : Typeface.NORMAL);
    }
}

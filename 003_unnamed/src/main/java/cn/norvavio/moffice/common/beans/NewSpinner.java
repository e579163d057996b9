package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/** A spinner shown as a text field: a tap drops its list down, a pick shows the item's text. */
public class NewSpinner extends TextView {
    private final ListPopupWindow popup;
    private ListAdapter adapter;
    private int selected = -1;
    private AdapterView.OnItemClickListener itemClickListener;

    public NewSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
                popup.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        setSingleLine();
        setClickable(true);
        setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        setTextColor(0xff202124);
        setBackgroundColor(0xffeef1f4);
        setPadding(24, 0, 24, 0);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    /** Shows the item at this position; a position outside the list is ignored, as a Spinner does. */
    public void setSelection(int position) {
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            selected = position;
            setText(String.valueOf(adapter.getItem(position)));
        }
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public boolean isDropDownShowing() {
        return popup.isShowing();
    }

    public void dismissDropDown() {
        popup.dismiss();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (adapter != null && !popup.isShowing()) {
            popup.show();
        }
        return true;
    }
}

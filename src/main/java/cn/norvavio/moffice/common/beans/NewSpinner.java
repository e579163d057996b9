package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** A drop-down chooser that shows the chosen item as its text; a tap opens the list. */
public class NewSpinner extends AutoCompleteTextView {
    private final List<Object> items = new ArrayList<>();
    private int selected = -1;

    public NewSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
        setThreshold(Integer.MAX_VALUE);
        setSingleLine();
        setClickable(true);
    }

    @Override
    public <T extends ListAdapter & android.widget.Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        items.clear();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
    }

    /** The items the list shows. */
    public List<Object> getDropDownItems() {
        return items;
    }

    public List<Object> getItemList() {
        return items;
    }

    /** Shows the item at this position as the chosen one; a position outside the list is ignored, as a Spinner does. */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            setText(String.valueOf(items.get(position)), false);
        }
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    /** A pick from the list also makes the picked item the chosen one. */
    @Override
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public boolean isDropDownShowing() {
        return isPopupShowing();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** A tap runs the click listener a caller set, then drops the list down. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (isEnabled() && getAdapter() != null && !isPopupShowing()) {
            showDropDown();
        }
        return true;
    }
}

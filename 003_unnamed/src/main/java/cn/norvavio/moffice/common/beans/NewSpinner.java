package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** A drop-down chooser that shows the chosen item as its text; a tap opens the list. */
public class NewSpinner extends AutoCompleteTextView {
    private final List<Object> items = new ArrayList<>();

    public NewSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
        setThreshold(Integer.MAX_VALUE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled() && getAdapter() != null) {
                    showDropDown();
                }
            }
        });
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

    /** Shows the item at this position as the chosen one. */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < items.size()) {
            setText(String.valueOf(items.get(position)), false);
        }
    }

    public boolean isDropDownShowing() {
        return isPopupShowing();
    }
}

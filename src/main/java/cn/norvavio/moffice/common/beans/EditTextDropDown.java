/*
 * Lays out an auto-complete field that takes the row's spare width and a button beside it. The
 * field's filter check is overridden so the list can open with nothing typed. The button reports
 * its clicks to an outside listener and, when handleDropDownButton is set and an adapter exists,
 * toggles the popup. A pick from the list reaches the item listener as its position alone.
 */
package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A text field with a button that drops down a list of values; a pick fills the field. */
public class EditTextDropDown extends LinearLayout {
    public interface OnDropDownButtonListener {
        void onDropDownButtonClick(View view);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** One field under three names: the text, the list's anchor and the list itself. */
    public final EditText editText;
    public final MyAutoCompleteTextView dropDown;
    public final MyAutoCompleteTextView autoCompleteView;
    /** When set, the button also opens and closes the list itself. */
    public boolean handleDropDownButton;
    private OnDropDownButtonListener buttonListener;
    private OnItemClickListener itemListener;

    public EditTextDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The list offers all its values, even while the field is empty.
        dropDown = new MyAutoCompleteTextView(context, null) {
            @Override
            public boolean enoughToFilter() {
                // Always true, so filtering and showing the list never wait on the typed length,
                // and the threshold of 1 set below is not what decides it.
                return true;
            }
        };
        dropDown.setSingleLine();
        dropDown.setThreshold(1);
        autoCompleteView = dropDown;
        editText = dropDown;
        // A width of 0 with weight 1 gives the field all the space the button leaves.
        addView(dropDown, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button button = new Button(context);
        button.setText("\u25be");
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outside listener runs first, so it can set handleDropDownButton or an
                // adapter before the toggle below is decided.
                if (buttonListener != null) {
                    buttonListener.onDropDownButtonClick(view);
                }
                // Without an adapter the button only notifies. The popup check makes one tap open
                // the list and the next one close it.
                if (handleDropDownButton && dropDown.getAdapter() != null) {
                    if (dropDown.isPopupShowing()) {
                        dropDown.dismissDropDown();
                    } else {
                        dropDown.showDropDown();
                    }
                }
            }
        });
        dropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed on. Writing the picked text into the field is left
                // to AutoCompleteTextView.
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * The adapter must also be Filterable, as AutoCompleteTextView requires. It goes to the one
     * view that editText and autoCompleteView also name.
     */
    public <T extends ListAdapter & android.widget.Filterable> void setAdapter(T adapter) {
        dropDown.setAdapter(adapter);
    }

    public void setOnDropDownButtonListener(OnDropDownButtonListener listener) {
        buttonListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }
}

/*
 * Builds a vertical panel with two radio choices, a decimal number field and an error line.
 * Choosing auto disables the field, clears the error and tells the listener the step can be
 * confirmed. Choosing custom enables the field and tells the listener that editing began. At first
 * neither radio is checked and the field is enabled, so the owner sets the starting state through
 * the public fields.
 */
package cn.norvavio.moffice.spreadsheet.control.data_validation;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/** The step settings of a cell's slider or stepper: an automatic step, or a custom one typed in. */
public class DVMoreView extends LinearLayout {
    public interface RadioListener {
        void onEnableConfirm();

        void onEditCommit();
    }

    public final RadioButton autoRadio;
    public final RadioButton customRadio;
    public final EditText valueEdit;
    public final TextView errorText;
    /**
     * Optional; both click handlers skip the callback while it is null.
     */
    private RadioListener listener;

    public DVMoreView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(32, 16, 32, 16);
        // The group makes the two radios exclusive, so checking one unchecks the other.
        RadioGroup group = new RadioGroup(context);
        autoRadio = new RadioButton(context);
        autoRadio.setText(R.string.et_dv_step_auto);
        group.addView(autoRadio);
        customRadio = new RadioButton(context);
        customRadio.setText(R.string.et_dv_step_custom);
        group.addView(customRadio);
        addView(group);
        valueEdit = new EditText(context);
        // The number class with the decimal flag accepts digits and a decimal point, such as 0.5,
        // but no minus sign, because the signed flag is not set.
        valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(valueEdit);
        errorText = new TextView(context);
        errorText.setTextColor(0xffd32f2f);
        addView(errorText);
        autoRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                valueEdit.setEnabled(false);
                // Only this path clears the error line; choosing custom leaves any earlier message
                // in place.
                errorText.setText("");
                if (listener != null) {
                    listener.onEnableConfirm();
                }
            }
        });
        customRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                valueEdit.setEnabled(true);
                if (listener != null) {
                    listener.onEditCommit();
                }
            }
        });
    }

    public void setOnRadioClickListener(RadioListener listener) {
        this.listener = listener;
    }
}

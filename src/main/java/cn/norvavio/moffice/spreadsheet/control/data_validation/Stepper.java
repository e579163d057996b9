/*
 * Lays out minus, plus and step-settings buttons in a row and turns taps on minus and plus into
 * step-down and step-up calls on a single listener. The settings button gets no handler here, so
 * the owner reaches it through the public field. reset detaches the listener, after which taps are
 * ignored.
 */
package cn.norvavio.moffice.spreadsheet.control.data_validation;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

/** A cell's value stepper: down and up by the cell's step, with a button for its step settings. */
public class Stepper extends LinearLayout {
    public interface StepperListener {
        void onStepUp();

        void onStepDown();
    }

    public final Button decreaseButton;
    public final Button increaseButton;
    public final Button toggleButton;
    private StepperListener listener;

    public Stepper(Context context) {
        super(context);
        setBackgroundColor(0xfff4f6f8);
        decreaseButton = new Button(context);
        // The label is the Unicode minus sign, not an ASCII hyphen.
        decreaseButton.setText("\u2212");
        addView(decreaseButton);
        increaseButton = new Button(context);
        increaseButton.setText("+");
        addView(increaseButton);
        toggleButton = new Button(context);
        // Shares its id with the slider's settings button.
        toggleButton.setId(R.id.dv_more_button);
        toggleButton.setText(R.string.et_dv_more);
        addView(toggleButton);
        decreaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before a listener is set, or after reset, does nothing.
                if (listener != null) {
                    listener.onStepDown();
                }
            }
        });
        increaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStepUp();
                }
            }
        });
    }

    public void setStepperListener(StepperListener listener) {
        this.listener = listener;
    }

    public void reset() {
        listener = null;
    }
}

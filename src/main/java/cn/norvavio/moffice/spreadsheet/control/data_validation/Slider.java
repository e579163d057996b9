/*
 * Lays out a seek bar 220 dp wide beside a step-settings button and forwards only user-made
 * progress changes to a single listener. The owner handles the button through the public field and
 * calls reset to detach the listener.
 */
package cn.norvavio.moffice.spreadsheet.control.data_validation;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.norvavio.moffice.R;

/** A cell's value slider, with a button for its step settings. */
public class Slider extends LinearLayout {
    public interface SliderListener {
        void onProgressChanged(SeekBar seekBar);
    }

    public final SeekBar seekBar;
    public final Button toggleButton;
    private SliderListener listener;

    public Slider(Context context) {
        super(context);
        setBackgroundColor(0xfff4f6f8);
        seekBar = new SeekBar(context);
        // 220 dp is converted to pixels with the screen density, for example 440 px at density
        // 2.0.
        addView(seekBar, new LayoutParams((int) (220 * context.getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
        toggleButton = new Button(context);
        toggleButton.setId(R.id.dv_more_button);
        toggleButton.setText(R.string.et_dv_more);
        addView(toggleButton);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress set from code is not forwarded, so only drags by the user reach the
                // listener.
                if (fromUser && listener != null) {
                    listener.onProgressChanged(bar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setSliderListener(SliderListener listener) {
        this.listener = listener;
    }

    public void reset() {
        // Drops the listener so later drags go nowhere; the seek bar and the button keep their
        // state.
        listener = null;
    }
}

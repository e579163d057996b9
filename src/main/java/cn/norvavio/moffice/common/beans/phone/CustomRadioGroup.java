/*
 * Adapts RadioGroup's two-argument checked-change callback to a listener that gets only the new
 * checked id.
 */
package cn.norvavio.moffice.common.beans.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** A radio group whose listener hears only the checked button's id. */
public class CustomRadioGroup extends RadioGroup {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedId);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // Passing null clears the platform listener instead of wrapping null. The id passed on is
        // -1 when the group's check is cleared.
        setOnCheckedChangeListener(listener == null ? null : new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(checkedId);
            }
        });
    }
}

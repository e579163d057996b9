/*
 * Ties a clickable label to one tab record. setRecord stores the record, copies its tag onto the
 * view and shows either the document manager's string, when the tag is "DocumentManager", or the
 * file's name. Selection state sets the colours, and each click goes to a single listener with the
 * button itself.
 */
package cn.norvavio.moffice.common.multi.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import cn.norvavio.R;
import unnamed.TabRecord;

/** The tab strip's button for one document, or for the document manager itself. */
public class LabelButton extends TextView implements View.OnClickListener {
    public interface OnLabelButtonListener {
        void onLabelClick(LabelButton button);
    }

    private TabRecord record;
    private OnLabelButtonListener listener;

    public LabelButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not scaled by density.
        setPadding(24, 12, 24, 12);
        setSingleLine(true);
        setOnClickListener(this);
        // Calls the override once so the grey background and black text are set from the start.
        setSelected(false);
    }

    public void setRecord(TabRecord record) {
        this.record = record;
        setTag(record.tag);
        // getName keeps only the last path segment, e.g. /sdcard/a/report.xlsx shows report.xlsx.
        setText("DocumentManager".equals(record.tag) ? getContext().getText(R.string.documentmanager_tab_documents)
                : new File(record.filePath).getName());
    }

    public TabRecord getRecord() {
        return record;
    }

    public void setOnLabelButtonLinstener(OnLabelButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? Color.rgb(0x1e, 0x6f, 0xd9) : Color.rgb(0xdd, 0xdd, 0xdd));
        setTextColor(selected ? Color.WHITE : Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onLabelClick(this);
        }
    }
}

/*
 * Measures the suggestion rows through the list's adapter so that the popup can be sized to fit:
 * the first row's height and the widest row's width.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** The list of function-name suggestions; it measures its rows to size the popup. */
public final class SuggestionListView extends ListView {
    public SuggestionListView(Context context) {
        super(context);
    }

    public int getItemHeight() {
        ListAdapter adapter = getAdapter();
        // When there is no adapter or no row, the height is 0.
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }
        View row = adapter.getView(0, null, this);
        // Measure specs of 0 mean UNSPECIFIED, so the row reports its natural size.
        row.measure(0, 0);
        return row.getMeasuredHeight();
    }

    public int getMaxWidth() {
        ListAdapter adapter = getAdapter();
        int max = 0;
        View row = null;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // The previous row is passed back as convertView, so the adapter can reuse a single
            // view for every row.
            row = adapter.getView(i, row, this);
            row.measure(0, 0);
            max = Math.max(max, row.getMeasuredWidth());
        }
        return max;
    }
}

package cn.norvavio.moffice.spreadsheet.control.backboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The board under the grid that shows facts about the selection; hidden until there are some. */
public class BackBoardView extends TextView {
    public BackBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}

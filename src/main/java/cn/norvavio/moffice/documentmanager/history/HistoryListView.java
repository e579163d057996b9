package cn.norvavio.moffice.documentmanager.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The recent-documents list; its selection is the history's, and a new row comes in with a short delay. */
public class HistoryListView extends ListView {
    HistoryFiles historyFiles;
    private boolean animating;

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public int getSelectedItemPosition() {
        return historyFiles.selectedIndex;
    }

    /** Shows the row of path (its records are already stored), selects it, then runs onEnd. */
    public void animateInsert(int pos, boolean atEnd, final String path, String companionPath, final Runnable onEnd) {
        animating = true;
        historyFiles.updateList();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                historyFiles.selectFile(path);
                onEnd.run();
                historyFiles.documentManager.onFileCopied(path);
            }
        }, 150L);
    }
}

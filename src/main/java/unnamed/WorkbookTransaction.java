package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Groups the workbook's changes: rollback undoes every change made since start. */
public final class WorkbookTransaction {
    private List<Runnable> undo;

    public synchronized void start() {
        undo = new ArrayList<>();
    }

    public synchronized void commit() {
        undo = null;
    }

    public synchronized void rollback() {
        if (undo != null) {
            for (int i = undo.size() - 1; i >= 0; i--) {
                undo.get(i).run();
            }
        }
        undo = null;
    }

    /** Called by the model before a change, with what undoes it. */
    synchronized void record(Runnable undoStep) {
        if (undo != null) {
            undo.add(undoStep);
        }
    }
}

package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/** The undo and redo stacks of the edits made on the presentation. */
public final class EditHistory {
    private final Deque<Command> done = new ArrayDeque<>();
    private final Deque<Command> undone = new ArrayDeque<>();

    /** Records an executed edit; a new edit drops what was undone. */
    public void push(Command command) {
        done.push(command);
        undone.clear();
    }

    /**
     * A change begins. A new edit drops what was undone when it is pushed; an edit that redo
     * replays keeps the edits undone after it.
     */
    public void beginChange() {
    }

    public boolean canUndo() {
        return !done.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (!done.isEmpty()) {
            Command command = done.pop();
            command.undo();
            undone.push(command);
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            Command command = undone.pop();
            command.onReplay();
            done.push(command);
        }
    }
}

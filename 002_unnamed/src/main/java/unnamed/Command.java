package unnamed;

/** An edit that runs on the selected object and can be taken back. */
public abstract class Command {
    public ActionContext context;

    protected Command(ActionContext context) {
        this.context = context;
    }

    public abstract void execute();

    public void undo() {
    }

    /** False for commands that only move the caret or selection; those stay off the undo stack. */
    public boolean modifiesText() {
        return true;
    }

    public boolean mergesWithPrevious() {
        return false;
    }
}

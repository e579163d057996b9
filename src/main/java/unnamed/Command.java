package unnamed;

/** An edit that runs on the selected object and can be taken back. */
public abstract class Command {
    public ActionContext context;
    /** The same object as context, under the name the style actions use. */
    public ActionContext actionContext;
    /** The selected object the command works on; moves to the new one when the selection is replaced. */
    public ActionContext target;
    /** The slide the edited text is on. */
    public SlidePart fontFace;
    /** The text node the command edits, its end, and the nodes from one to the other. */
    public Placeholder rootNode;
    public EndMarker bodyNode;
    public NodeRange anchor;
    public Placeholder anchorParent;
    public NodeRange rootRef;
    public Placeholder rootChild;
    /** The node whose format a style command changes: the node, its offset and index, and its format before. */
    public Placeholder targetShape;
    public int targetOffset;
    public RunFormat targetFormat;
    public int targetIndex;
    /** The id of the style type in the document's type table; -1 until looked up. */
    public int typeId = -1;

    protected Command(ActionContext context) {
        this.context = context;
        this.actionContext = context;
        this.target = context;
    }

    public void execute() {
    }

    public void undo() {
    }

    /** Runs the command again after it was undone. */
    public void onReplay() {
        execute();
    }

    /** False for commands that only move the caret or selection; those stay off the undo stack. */
    public boolean modifiesText() {
        return true;
    }

    public boolean mergesWithPrevious() {
        return false;
    }

    public boolean isClickable() {
        return true;
    }

    public boolean isResizable() {
        return true;
    }

    public boolean isRotatable() {
        return true;
    }

    /** The selected object the command works on now. */
    public ActionContext getContext() {
        return target;
    }

    public ActionContext getController() {
        return target;
    }

    /** Marks the presentation changed. */
    public void markModified() {
        target.setChanged(true);
    }

    /** Shows the edit: the slide is drawn again with the new text, caret or selection. */
    public void refreshView() {
        target.editor.refresh(target);
    }

    /** Ends the edit: the slide shows the result. */
    public void commitChanges() {
        refreshView();
    }
}

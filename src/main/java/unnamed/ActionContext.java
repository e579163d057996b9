package unnamed;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.presentation.interaction.view.EditViewBase;

/**
 * The selected object in the editor: a shape's or cell's text, a table, a frame. It owns the
 * registry of handlers that turn edit events into commands, runs those commands and records them
 * for undo.
 */
public abstract class ActionContext implements SelectedObject {
    public GroupShape shape;
    public GroupShape node;
    public EditorSession editor;
    public EditorSession host;
    public EditViewBase view;
    public HandlerRegistry registry;
    public List<ActionContext> selected = new ArrayList<>();
    /** The selected shape's text container. */
    public ShapeHolder content;
    /** What the content's factory made for a selected table (set by TableSelection). */
    public Object binding;
    /** Set by a command whose edit changed the object's text or format. */
    public boolean modified;
    /** The overlay layer, under the names callers use for its drawing and its refresh. */
    public Layer jobs;
    public Layer renderer;
    /** The view of the selected shape. */
    public ShapeNode shapeView;
    /** The page of the view the object is on. */
    public ViewItem page;
    /** Set while the object is shown pressed (a tap is held on it). */
    public boolean highlighted;
    /** The pieces the object draws on its overlay. */
    protected final List<ChildNode> children = new ArrayList<>();
    final SelectionManager selectionManager;
    final Layer layer;

    public ActionContext(SelectionManager selectionManager, Layer parent, GroupShape shape) {
        this.selectionManager = selectionManager;
        this.layer = parent;
        this.shape = shape;
        this.node = shape;
        this.editor = selectionManager.session;
        this.host = selectionManager.session;
        this.view = selectionManager.session.getView();
        this.page = new ViewItem(selectionManager.session.currentSlide());
        this.jobs = parent;
        this.renderer = parent;
        bind(shape);
        this.registry = new HandlerRegistry(this);
        registerHandlers();
    }

    protected void registerHandlers() {
    }

    private void bind(GroupShape shape) {
        this.shape = shape;
        this.node = shape;
        this.content = shape != null ? shape.getContent() : null;
        this.shapeView = shape != null ? new ShapeNode(shape, false) : null;
    }

    public ChildNode getChild(int i) {
        return i >= 0 && i < children.size() ? children.get(i) : null;
    }

    /** Shows the object's borders on its layer. */
    public void applyBorders() {
        layer.refresh();
    }

    /** Asks for the overlay to be drawn again once the current drawing is done. */
    protected void scheduleUpdate() {
        layer.refresh();
    }

    /** Shows the selection after it was made: the slide and the overlay are drawn again. */
    public void commitSelection() {
        editor.refresh(null);
        layer.refresh();
    }

    /** The way the object's text runs; across unless a cell says otherwise. */
    public FlowDirection getDirection() {
        return FlowDirection.HORZ;
    }

    /** Makes the object stand for another shape (a table, a row or a cell of it). */
    public void applySelection(GroupShape shape) {
        bind(shape);
    }

    /** Makes the object stand for the shape the view shows. */
    public void bindView(ShapeNode view) {
        applySelection(((TextContainer) view.getContainer()).shape);
    }

    /** Runs the commands the handlers make of the event; those that change text can be undone. */
    public void handleEvent(UndoAction event) {
        for (Command command : registry.collectCommands(event)) {
            command.execute();
            if (command.modifiesText()) {
                editor.getHistory().push(command);
                editor.setModified(true);
            }
        }
        editor.refresh(null);
    }

    public void deactivate() {
    }

    public List<ActionContext> getSelected() {
        return selected;
    }

    public List<ActionContext> getCells() {
        return selected;
    }

    public List<ActionContext> getSelectedItems() {
        return selected;
    }

    @Override
    public GroupShape getShape() {
        return shape;
    }

    @Override
    public ShapeNode getShapeView() {
        return shapeView;
    }

    /** The shape of the i-th selected part; item 0 of an object with no parts is its own shape. */
    @Override
    public Object getItem(int i) {
        if (i < selected.size()) {
            return selected.get(i).shape;
        }
        return i == 0 ? shape : null;
    }

    /** Marks the shape for drawing again after an edit. */
    public void setDirty(boolean dirty) {
        if (shape != null) {
            shape.setNeedsRepaint(dirty);
        }
        setChanged(dirty);
    }

    public void setNeedsLayout(boolean needsLayout) {
        if (shape != null) {
            shape.setLayoutDirty(needsLayout);
        }
    }

    /** Marks the object as changed by an edit. */
    public void setChanged(boolean changed) {
        if (changed) {
            editor.setModified(true);
        }
    }
}

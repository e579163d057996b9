package unnamed;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.presentation.interaction.view.LayoViewBase;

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
    public LayoViewBase view;
    public HandlerRegistry registry;
    public List<ActionContext> selected = new ArrayList<>();
    final Reset reset;
    final Layer layer;

    public ActionContext(Reset reset, Layer parent, GroupShape shape) {
        this.reset = reset;
        this.layer = parent;
        this.shape = shape;
        this.node = shape;
        this.editor = reset.session;
        this.host = reset.session;
        this.view = reset.session.getView();
        this.registry = new HandlerRegistry(this);
        registerHandlers();
    }

    protected void registerHandlers() {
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

    /** Marks the object as changed by an edit. */
    public void setChanged(boolean changed) {
        if (changed) {
            editor.setModified(true);
        }
    }
}

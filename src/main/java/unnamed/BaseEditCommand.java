package unnamed;

import java.util.List;

/**
 * An edit of the text of a shape or table cell. It keeps the caret or range as text offsets and
 * the text as it was before the change, so that undo puts both back and a repeated execute reaches
 * the same place.
 */
public abstract class BaseEditCommand extends Command {
    /** Whether the text edited is a table cell's or a shape's. */
    public enum TargetKind {
        text,
        cell,
        unknow
    }

    public int startIndex = -1;
    public int endIndex = -1;
    public ShapeContainer shapeRef;
    public TargetKind kind = TargetKind.unknow;
    public DocNode rangeStart;
    public DocNode rangeEnd;
    public NodeRange editRange;
    public ShapeContainer editContainer;
    public ShapeResizer targetShape;
    private List<ParagraphList> saved;
    private boolean savedTrailing;
    private boolean located;

    protected BaseEditCommand(ActionContext context) {
        super(context);
    }

    public boolean isTextEditable() {
        return false;
    }

    public boolean isCellEditable() {
        return false;
    }

    /** Finds the text the command edits and, on the first run, the offsets of the caret or range. */
    public void refreshShape() {
        CellNode cell = resolveCell(context);
        if (cell == null) {
            return;
        }
        shapeRef = cell.shape.getContainer();
        kind = cell.shape instanceof TableCell ? TargetKind.cell : TargetKind.text;
        targetShape = new ShapeResizer(shapeRef);
        if (!located && cell.getSelection() != null) {
            TextBody body = TextBody.of(shapeRef);
            startIndex = body.indexOf(cell.getSelection().start);
            endIndex = body.indexOf(cell.getSelection().end);
            located = true;
        }
    }

    /** The text must still be on its slide; if not, the command edits nothing. */
    public void findShapeById() {
        if (shapeRef != null && ((TextContainer) shapeRef).getOwner() == null) {
            shapeRef = null;
        }
    }

    public CellNode resolveCell(Object context) {
        if (context instanceof TableSelection) {
            return ((TableSelection) context).getCellEditor();
        }
        return context instanceof CellNode ? (CellNode) context : null;
    }

    /** Keeps the text and the caret side as they are before the change. */
    public void saveState() {
        if (editContainer != null && saved == null) {
            saved = TextBody.copy(TextBody.of(editContainer).getParagraphs());
            CellNode cell = resolveCell(context);
            savedTrailing = cell != null && cell.isEditing();
        }
    }

    public ActionContext getCommandContext() {
        return context;
    }

    /** Puts back the text and the caret or range as they were before the change. */
    public void restore() {
        if (saved == null) {
            return;
        }
        TextBody body = TextBody.of(editContainer);
        body.restore(TextBody.copy(saved));
        CellNode cell = resolveCell(context.host.getActiveContext());
        if (cell != null && cell.shape.getContainer() == editContainer) {
            cell.setEditing(savedTrailing);
            TextPosition start = body.getPosition(startIndex);
            cell.setSelection(endIndex > startIndex ? new TextSelection(start, body.getPosition(endIndex)) : new TextSelection(start));
        }
        context.host.refresh(editContainer);
    }

    @Override
    public void undo() {
        restore();
    }
}

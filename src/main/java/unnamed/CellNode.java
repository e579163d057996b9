package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing the text of a shape or table cell: the caret or selected range, whether the caret stands
 * after the character it points at (trailing), and the format waiting for the next typed text.
 */
public class CellNode extends ActionContext {
    private TextSelection selection;
    /** A whole paragraph or linked shape selected instead of a caret or range. */
    private TextTarget link;
    private boolean trailing;
    private RunFormat runFormat;
    /** Styles chosen at a caret, waiting for the next typed text; cleared with the run format. */
    private Object fillStyle;
    private Object lineStyle;
    private Object shadowStyle;
    private Object effectStyle;
    private int lineWidth;
    /** Styles shown while a style menu item is only pointed at. */
    private Object linePreview;
    private Object fillPreview;
    private Object shadowPreview;
    private Object textStylePreview;
    private int lineWidthPreview;
    private Target target;
    /** The overlay borders of a cell: of its lines, of the cell, of the frame. */
    public final List<ChildNode> lineBorders = new ArrayList<>();
    public final List<ChildNode> cellBorders = new ArrayList<>();
    public final List<ChildNode> frameBorders = new ArrayList<>();
    /** The cell's text container. */
    public ShapeHolder cellRef;
    private final List<Bounds> boundsList = new ArrayList<>();

    public CellNode(SelectionManager selectionManager, Layer parent, GroupShape shape) {
        super(selectionManager, parent, shape);
        cellRef = content;
        // The overlay pieces: 0 the loader, 1 the edit flag, 2 the handles, 3 the drag flag, 4 the pressed mark.
        children.add(new ChildNode());
        children.add(new ShapeFlag(this));
        children.add(new ChildNode());
        children.add(new DragFlag());
        children.add(new ShapeStyleField());
        if (shape instanceof TableCell) {
            // The cell's own border and its table's frame, shown while the cell is edited.
            cellBorders.add(new DefaultChild(this));
            frameBorders.add(new DefaultChild(this));
        }
    }

    @Override
    public void applySelection(GroupShape shape) {
        super.applySelection(shape);
        cellRef = content;
    }

    @Override
    protected void registerHandlers() {
        registry.addHandler(new LineBreakHandler());
        registry.addHandler(new FontHandler());
        registry.addHandler(new ColorHandler());
        registry.addHandler(new AlignHandler());
        registry.addHandler(new CaseHandler());
        registry.addHandler(new TabHandler());
        registry.addHandler(new BoldHandler());
        registry.addHandler(new ItalicHandler());
        registry.addHandler(new UnderlineHandler());
        registry.addHandler(new CopyHandler());
        registry.addHandler(new SelectAllHandler());
        registry.addHandler(new ShapeSelectHandler());
        registry.addHandler(new TableCreateHandler());
        registry.addHandler(new ZoomHandler());
        registry.addHandler(new ShadowHandler());
        registry.addHandler(new SpacingHandler());
        registry.addHandler(new RotateTextHandler());
        registry.addHandler(new EffectHandler());
        registry.addHandler(new CommentHandler());
        registry.addHandler(new AnimationHandler());
        registry.addHandler(new HyperlinkHandler());
        registry.addHandler(new TextPasteHandler());
        registry.addHandler(new TableCellSelectHandler());
        registry.addHandler(new ParagraphHandler());
        registry.addHandler(new TextEntryHandler());
        registry.addHandler(new TextInputHandler());
        registry.addHandler(new KeyHandler());
        registry.addHandler(new TableSelectHandler());
        registry.addHandler(new CursorPlaceHandler());
        registry.addHandler(new PointerPlaceHandler());
        registry.addHandler(new CellPositionHandler());
        registry.addHandler(new ListBulletHandler());
        registry.addHandler(new PointHandler());
        registry.addHandler(new SelectionHandler());
        registry.addHandler(new CursorHandler());
        if (shape instanceof TableCell) {
            registry.addHandler(new TableRowHandler());
            registry.addHandler(new TableColumnHandler());
            registry.addHandler(new CellMergeHandler());
            registry.addHandler(new TableResizeHandler());
            registry.addHandler(new RowHeightHandler());
            registry.addHandler(new ColumnWidthHandler());
            registry.addHandler(new TableSplitHandler());
            registry.addHandler(new TableMergeHandler());
        } else {
            registry.addHandler(new ShapeMoveHandler());
            registry.addHandler(new ShapeResizeHandler());
            registry.addHandler(new ShapeRotateHandler());
        }
    }

    public TextSelection getSelection() {
        return selection;
    }

    public void setSelection(TextSelection selection) {
        this.selection = selection;
        link = null;
    }

    public TextSelection getTextSelection() {
        return selection;
    }

    public void setTextSelection(TextSelection selection) {
        setSelection(selection);
    }

    public void selectRange(TextSelection selection) {
        setSelection(selection);
    }

    public void applySelection(TextSelection selection) {
        setSelection(selection);
    }

    public TextTarget getTarget() {
        return link != null ? link : selection;
    }

    public TextSelection getRange() {
        return selection;
    }

    public void setRange(TextSelection selection) {
        setSelection(selection);
    }

    /** Puts back a range an undone edit had. */
    public void restoreRange(TextSelection selection) {
        setSelection(selection);
    }

    public TextSelection getTextRange() {
        return selection;
    }

    /** Selects a caret or range, or a whole paragraph or linked shape. */
    public void select(TextTarget target) {
        if (target instanceof TextSelection) {
            setSelection((TextSelection) target);
        } else {
            selection = null;
            link = target;
        }
    }

    /** Where the caret or the range starts; null with nothing selected. */
    public TextPosition getSelectionStart() {
        return selection != null ? selection.start : null;
    }

    /** The range the selection handles stand at: the range with its start before its end. */
    public TextSelection getHandleRange(TextSelection range) {
        if (range == null || !range.isRange()) {
            return range;
        }
        TextBody body = getBody();
        if (body.indexOf(range.start) > body.indexOf(range.end)) {
            return new TextSelection(range.end, range.start);
        }
        return range;
    }

    /** The selected range; null for a caret. */
    public TextSelection getLink() {
        return selection != null && selection.isRange() ? selection : null;
    }

    public boolean isEditing() {
        return trailing;
    }

    public void setEditing(boolean trailing) {
        this.trailing = trailing;
    }

    public boolean isTrailing() {
        return trailing;
    }

    public void setTrailing(boolean trailing) {
        this.trailing = trailing;
    }

    public boolean isCaretAtEnd() {
        return trailing;
    }

    public void setCaretAtEnd(boolean trailing) {
        this.trailing = trailing;
    }

    public boolean isCaretAfter() {
        return trailing;
    }

    public void setCaretAfter(boolean trailing) {
        this.trailing = trailing;
    }

    public boolean getFlag() {
        return trailing;
    }

    public void setFlag(boolean trailing) {
        this.trailing = trailing;
    }

    /** True when the shape's text runs top to bottom. */
    public boolean isVertical() {
        TextBody body = shape.getTextBody();
        return body != null && body.vertical != null && !"horz".equals(body.vertical);
    }

    /** True when the shape holds text that can be typed into. */
    public boolean isEditable() {
        return shape.getTextBody() != null || shape.placeholderType != null || shape instanceof TableCell;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public boolean isOverwrite() {
        return false;
    }

    public RunFormat getRunFormat() {
        return runFormat;
    }

    public void setRunFormat(RunFormat format) {
        runFormat = format;
    }

    /** Drops the formats waiting for the next typed text. */
    public void clearPending() {
        runFormat = null;
        fillStyle = null;
        lineStyle = null;
        shadowStyle = null;
        effectStyle = null;
        lineWidth = 0;
    }

    public void setFillStyle(Object style) {
        fillStyle = style;
    }

    public void setLineStyle(Object style) {
        lineStyle = style;
    }

    public void setShadowStyle(Object style) {
        shadowStyle = style;
    }

    public void setEffectStyle(Object style) {
        effectStyle = style;
    }

    /** The line width for the next typed text, in EMU; 0 for none. */
    public void setWidth(int width) {
        lineWidth = width;
    }

    public void setLinePreview(Object preview) {
        linePreview = preview;
    }

    public void setFillPreview(Object preview) {
        fillPreview = preview;
    }

    public void setShadowPreview(Object preview) {
        shadowPreview = preview;
    }

    public void setTextStylePreview(Object preview) {
        textStylePreview = preview;
    }

    public void setLineWidthPreview(int width) {
        lineWidthPreview = width;
    }

    public HighlightFormat getHighlightFormat() {
        return null;
    }

    public LanguageFormat getLanguageFormat() {
        return null;
    }

    public SpacingFormat getSpacingFormat() {
        return null;
    }

    public int getSpacing() {
        return 0;
    }

    public TextBody getBody() {
        return TextBody.of(shape.getContainer());
    }

    /**
     * Puts the caret before the character at a text offset; at a paragraph's end it stands after
     * the last character.
     */
    public void placeCaret(int index) {
        TextBody body = getBody();
        TextPosition position = body.getPosition(index);
        if (position == null) {
            position = body.getPosition(body.getText().length());
        }
        trailing = false;
        if (!position.isValid() && position.getOffset() > 0) {
            position.set(position.getElement(), position.getOffset() - 1);
            trailing = true;
        }
        selection = new TextSelection(position);
    }

    /** The text offsets the caret or range covers: {from, to}, equal for a caret. */
    public int[] getRangeIndexes() {
        if (selection == null) {
            return null;
        }
        // A range whose focus passed its anchor counts from its first character.
        TextSelection selection = getHandleRange(this.selection);
        TextBody body = getBody();
        int from = body.indexOf(selection.start);
        if (selection.isRange()) {
            return new int[] {from, body.indexOf(selection.end) + 1};
        }
        int caret = from + (trailing ? 1 : 0);
        return new int[] {caret, caret};
    }

    /** The rectangles the selected text stands in, in EMU: the shape's text box. */
    public List<Bounds> getRects() {
        List<Bounds> rects = new ArrayList<>();
        if (selection != null || link != null) {
            rects.add(new Bounds(shape.x, shape.y, shape.width, shape.height));
        }
        return rects;
    }

    /** The bounds of the caret or selection, filled again by update(). */
    public List<Bounds> getBoundsList() {
        return boundsList;
    }

    /** Takes in a change of the text or selection: new bounds, the overlay drawn again. */
    public void update() {
        boundsList.clear();
        boundsList.addAll(getRects());
        if (!cellBorders.isEmpty()) {
            GroupShape table = shape.getParent().getParent();
            ((DefaultChild) cellBorders.get(0)).setBounds(new Bounds(shape.x, shape.y, shape.width, shape.height));
            ((DefaultChild) frameBorders.get(0)).setBounds(new Bounds(table.x, table.y, table.width, table.height));
        }
        layer.refresh();
    }

    /** Selects the text between two offsets, in either order; a caret when they are equal. */
    public void selectIndexes(int anchor, int focus) {
        int from = Math.min(anchor, focus);
        int to = Math.max(anchor, focus);
        if (from == to) {
            placeCaret(from);
            return;
        }
        TextBody body = getBody();
        trailing = false;
        setSelection(new TextSelection(body.getPosition(from), body.getPosition(to - 1)));
    }

    /** The run the caret or the range's start is in. */
    public TextParagraph getStartRun() {
        return ((TextRun) selection.start.getElement()).run;
    }

    /** The selected text; empty for a caret. */
    public String getSelectedText() {
        int[] range = getRangeIndexes();
        return range == null ? "" : getBody().getText().substring(range[0], range[1]);
    }
}

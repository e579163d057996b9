package unnamed;

/**
 * Editing the text of a shape or table cell: the caret or selected range, whether the caret stands
 * after the character it points at (trailing), and the format waiting for the next typed text.
 */
public class CellNode extends ActionContext {
    private TextSelection selection;
    private boolean trailing;
    private RunFormat runFormat;

    public CellNode(Reset reset, Layer parent, GroupShape shape) {
        super(reset, parent, shape);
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
        registry.addHandler(new TableCreateHandler());
        registry.addHandler(new ZoomHandler());
        registry.addHandler(new ShadowHandler());
        registry.addHandler(new SpacingHandler());
        registry.addHandler(new RotateTextHandler());
        registry.addHandler(new EffectHandler());
        registry.addHandler(new CommentHandler());
        registry.addHandler(new AnimationHandler());
        registry.addHandler(new HyperlinkHandler());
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
    }

    public TextSelection getTextSelection() {
        return selection;
    }

    public void setTextSelection(TextSelection selection) {
        this.selection = selection;
    }

    public void selectRange(TextSelection selection) {
        this.selection = selection;
    }

    public void applySelection(TextSelection selection) {
        this.selection = selection;
    }

    public TextTarget getTarget() {
        return selection;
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

    public boolean isOverwrite() {
        return false;
    }

    public RunFormat getRunFormat() {
        return runFormat;
    }

    public void setRunFormat(RunFormat format) {
        runFormat = format;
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
        TextBody body = getBody();
        int from = body.indexOf(selection.start);
        if (selection.isRange()) {
            return new int[] {from, body.indexOf(selection.end) + 1};
        }
        int caret = from + (trailing ? 1 : 0);
        return new int[] {caret, caret};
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

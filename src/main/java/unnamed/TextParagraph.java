package unnamed;

/**
 * A run of text (a:r; a:br is a run of "\n") with its character format. Made from a text element
 * or a node, it stands for the run it was made from.
 */
public final class TextParagraph extends ShapeContainer {
    private String text;
    /** Size in hundredths of a point; 0 for the default. */
    public int size;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    /** ARGB, or null for the default colour. */
    public Integer color;
    private TextParagraph self;
    ParagraphList list;
    private TextRun element;

    public TextParagraph(String text) {
        super("a:r");
        this.text = text;
        self = this;
    }

    public TextParagraph(TextRun element) {
        super("a:r");
        self = element.run;
    }

    /** The run of a run node, or the first run of a paragraph or text node. */
    public TextParagraph(ShapeContainer node) {
        super("a:r");
        self = node instanceof TextParagraph ? ((TextParagraph) node).self : new ParagraphList(node).ensureRun(true);
    }

    public String getText() {
        return self.text;
    }

    public void setText(String text) {
        self.text = text;
    }

    public int getTextLength() {
        return self.text.length();
    }

    @Override
    public ElementType getType() {
        return ElementType.A2006_R;
    }

    @Override
    public Placeholder getParentNode() {
        return self.list;
    }

    public TextElement getElement() {
        if (self.element == null) {
            self.element = new TextRun(self);
        }
        return self.element;
    }

    public ParagraphList getParagraphList() {
        return self.list;
    }

    public TextParagraph getNext() {
        int i = self.list.getRuns().indexOf(self);
        return i + 1 < self.list.getRuns().size() ? self.list.getRuns().get(i + 1) : null;
    }

    public TextParagraph getPrevious() {
        int i = self.list.getRuns().indexOf(self);
        return i > 0 ? self.list.getRuns().get(i - 1) : null;
    }

    public DocNode getNode() {
        return new DocNode(self.list, self.list.getRuns().indexOf(self));
    }

    /** A new empty run at the given place of a paragraph. */
    public static TextParagraph create(DocNode at) {
        TextParagraph run = new TextParagraph("");
        ParagraphList list = (ParagraphList) at.holder;
        list.getRuns().add(Math.min(Math.max(at.index, 0), list.getRuns().size()), run);
        return run;
    }

    public void insertText(int offset, String s) {
        int at = Math.min(Math.max(offset, 0), self.text.length());
        self.text = self.text.substring(0, at) + s + self.text.substring(at);
    }

    public void deleteText(int start, int count) {
        int from = Math.min(Math.max(start, 0), self.text.length());
        self.text = self.text.substring(0, from) + self.text.substring(Math.min(from + count, self.text.length()));
    }

    /** Cuts the run at offset; the text after it goes to a new run right after, which is returned. */
    public TextParagraph splitAt(int offset) {
        int at = Math.min(Math.max(offset, 0), self.text.length());
        TextParagraph tail = new TextParagraph(self.text.substring(at));
        tail.copyFormat(self);
        self.text = self.text.substring(0, at);
        self.list.getRuns().add(self.list.getRuns().indexOf(self) + 1, tail);
        return new TextParagraph((TextRun) tail.getElement());
    }

    /**
     * Makes this object stand for the run (put after this one unless it already sits in a
     * paragraph), so that the next edits through it go there.
     */
    public void attach(TextParagraph run) {
        TextParagraph other = run.self;
        if (other.list == null) {
            self.list.getRuns().add(self.list.getRuns().indexOf(self) + 1, other);
        }
        if (self != this) {
            self = other;
        }
    }

    /** Takes the character format of the run at the place. */
    public void copyAttributes(DocNode node) {
        TextParagraph from = node.run();
        if (from != null && from.self != self) {
            self.copyFormat(from.self);
        }
    }

    void copyFormat(TextParagraph from) {
        size = from.size;
        bold = from.bold;
        italic = from.italic;
        underline = from.underline;
        color = from.color;
        hyperlink = from.hyperlink;
        lineWidth = from.lineWidth;
        fillStyle = from.fillStyle;
        lineStyle = from.lineStyle;
        shadowStyle = from.shadowStyle;
        effectStyle = from.effectStyle;
    }

    public TextPosition getPosition(int offset) {
        return new TextPosition(getElement(), offset);
    }

    /** The text of the first run of this run's paragraph. */
    public TextRun getFirstRun() {
        return self.list.getRuns().isEmpty() ? null : (TextRun) self.list.getRuns().get(0).getElement();
    }

    public ParagraphList getParagraphNode() {
        return self.list;
    }

    public void applyRunFormat(RunFormat format) {
        format.applyTo(self);
    }

    public void applyHighlightFormat(HighlightFormat format) {
    }

    public void applyLanguageFormat(LanguageFormat format) {
    }

    public void applySpacingFormat(SpacingFormat format) {
    }

    public void setSpacing(int spacing) {
    }

    /** The paragraph this run belongs to. */
    public ParagraphList toList() {
        return self.list;
    }

    public ParagraphList toList2() {
        return self.list;
    }

    /** The address the run links to, or null. */
    public String hyperlink;

    /** The run itself, as the node its text sits in. */
    public ShapeContainer getShape() {
        return self;
    }

    public ParagraphList getList() {
        return self.list;
    }

    /** The paragraph the run sits in. */
    @Override
    public ParagraphList getParent() {
        return self.list;
    }

    public TextRun getTextElement() {
        return (TextRun) getElement();
    }

    public TextPosition getPositionAt(int offset) {
        return getPosition(offset);
    }

    /** The run itself, as a node. */
    public TextParagraph getPlaceholder() {
        return self;
    }

    /** The place of the character at the offset. */
    public TextPosition getChildAt(int offset) {
        return getPosition(offset);
    }

    /** Takes the run out of its paragraph. */
    public void remove() {
        if (self.list != null) {
            self.list.getRuns().remove(self);
        }
    }

    /** The text fill, outline, shadow and effect a style action gave the run, or null. */
    public Object fillStyle;
    public Object lineStyle;
    public Object shadowStyle;
    public Object effectStyle;

    public void setFillStyle(Object style) {
        self.fillStyle = style;
        if (style instanceof FillStyle) {
            self.color = ((FillStyle) style).color;
        }
    }

    public void setLineStyle(Object style) {
        self.lineStyle = style;
    }

    public void setShadowStyle(Object style) {
        self.shadowStyle = style;
    }

    public void setEffectStyle(Object style) {
        self.effectStyle = style;
    }

    /** Outline width of the run's text, in EMU; 0 for none. */
    public int lineWidth;

    public void setLineWidth(int width) {
        self.lineWidth = width;
    }

    @Override
    public java.util.List<TextRun> getChildNodes() {
        return java.util.Collections.singletonList((TextRun) getElement());
    }

    @Override
    public ParagraphNode getView() {
        return self.list == null ? null : self.list.getParagraphNode();
    }

    /**
     * Adds a paragraph for each line after the paragraph of the node, each with one run of the
     * line's text in the node's run format.
     */
    public static void addLines(Placeholder node, String[] lines) {
        Object p = node.findAncestor(ElementType.A2006_P);
        Object r = node.findAncestor(ElementType.A2006_R);
        if (!(p instanceof ParagraphList)) {
            return;
        }
        ParagraphList after = ((ParagraphList) p).getList();
        for (String line : lines) {
            ParagraphList next = new ParagraphList();
            next.copyAttributes(after.getNode());
            TextParagraph run = new TextParagraph(line);
            if (r instanceof TextParagraph) {
                run.copyFormat(((TextParagraph) r).self);
            }
            next.getRuns().add(run);
            after.body.getParagraphs().add(after.body.getParagraphs().indexOf(after) + 1, next);
            after = next;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextParagraph && ((TextParagraph) o).self == self;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(self);
    }
}

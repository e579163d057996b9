package unnamed;

/** Builds a node of a shape's text at an iterator's place. */
public final class NodeFactory {
    private NodeFactory() {
    }

    /**
     * Builds a node of the type after the iterator's node: a paragraph after the paragraph (or at
     * the start of the text), a run after the run (or at the start of the paragraph), a run's
     * text (the run's own). ENDNODE gives the marker closing parent. Any other type gives a
     * node of its own, outside the text.
     */
    public static Placeholder build(TextRangeIterator at, ElementType type, ShapeContainer parent) {
        Placeholder node = at.current;
        switch (type) {
        case ENDNODE:
            return parent == null ? new EndMarker() : parent.getEndMarker();
        case A2006_P: {
            Object container = node == null ? null : node.findAncestor(ElementType.P2006_SP);
            if (container == null && node != null) {
                container = node.findAncestor(ElementType.A2006_TC);
            }
            if (!(container instanceof TextContainer)) {
                return new ParagraphList();
            }
            TextBody body = ((TextContainer) container).getTextBody();
            Object p = node.findAncestor(ElementType.A2006_P);
            int index = p instanceof ParagraphList ? body.getParagraphs().indexOf(p) + 1 : 0;
            return ParagraphList.create(new DocNode(body, index));
        }
        case A2006_R: {
            Object p = node == null ? null : node.findAncestor(ElementType.A2006_P);
            if (!(p instanceof ParagraphList)) {
                return new TextParagraph("");
            }
            ParagraphList list = ((ParagraphList) p).getList();
            Object r = node.findAncestor(ElementType.A2006_R);
            int index = r instanceof TextParagraph ? list.getRuns().indexOf(r) + 1 : 0;
            return TextParagraph.create(new DocNode(list, index));
        }
        case A2006_T:
        case P2006_PIECE: {
            Object r = node == null ? null : node.findAncestor(ElementType.A2006_R);
            return r instanceof TextParagraph ? (TextRun) ((TextParagraph) r).getElement() : new TextRun(at);
        }
        default:
            return new ElementNode(type);
        }
    }

    /** A node of a type the text model keeps no place for, holding its properties. */
    static final class ElementNode extends ShapeContainer {
        private final ElementType type;

        ElementNode(ElementType type) {
            super(type.tag);
            this.type = type;
        }

        @Override
        public ElementType getType() {
            return type;
        }
    }
}

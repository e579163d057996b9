package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of a shape or table cell: its paragraphs, vertical anchor and insets (EMU). Offsets into
 * it count the characters of its text with a line break between paragraphs.
 */
public final class TextBody {
    /** "t", "ctr" or "b". */
    public String anchor = "t";
    /** The text's direction: null or "horz" across, "vert" turned clockwise, "vert270" turned anticlockwise. */
    public String vertical;
    public int leftInset = 91440;
    public int topInset = 45720;
    public int rightInset = 91440;
    public int bottomInset = 45720;
    private final Paragraphs paragraphs = new Paragraphs();
    TextContainer container;

    public Paragraphs getParagraphs() {
        return paragraphs;
    }

    /** The paragraphs' text joined with a line break each. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (ParagraphList p : paragraphs) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(p.getText());
        }
        return text.toString();
    }

    public boolean isEmpty() {
        return getText().isEmpty();
    }

    /** The text body of a shape's or cell's text node; a shape without text gets an empty one. */
    public static TextBody of(ShapeContainer container) {
        GroupShape shape = ((TextContainer) container).shape;
        if (shape.textBody == null) {
            shape.textBody = new TextBody();
        }
        TextBody body = shape.textBody;
        body.container = (TextContainer) container;
        if (body.paragraphs.isEmpty()) {
            body.paragraphs.add(new ParagraphList());
        }
        for (ParagraphList p : body.paragraphs) {
            p.body = body;
            p.ensureRun(true);
        }
        return body;
    }

    public static TextBody ofShape(ShapeContainer container) {
        return of(container);
    }

    public static TextBody from(ShapeContainer container) {
        return of(container);
    }

    private BodyProps props;

    /** The body's properties (a:bodyPr): its anchor, centring and shrink scale. */
    public BodyProps getProps() {
        if (props == null) {
            props = new BodyProps(this);
            // kept on the shape too, where a style action reads the values before it changes them
            if (container != null) {
                container.shape.getProperties().setRawValue(props);
            }
        }
        return props;
    }

    public ParagraphList getFirstParagraph() {
        return paragraphs.first();
    }

    public DocNode getNode() {
        return new DocNode(this, -1);
    }

    /** The offset of a position: before the character it points at. */
    public int indexOf(TextPosition position) {
        TextParagraph run = ((TextRun) position.getElement()).run;
        int index = 0;
        for (ParagraphList p : paragraphs) {
            for (TextParagraph r : p.getRuns()) {
                if (r == run) {
                    return index + position.getOffset();
                }
                index += r.getTextLength();
            }
            index++;
        }
        return -1;
    }

    /** The index of the paragraph holding the position. */
    public int paragraphIndexOf(TextPosition position) {
        TextParagraph run = ((TextRun) position.getElement()).run;
        return paragraphs.indexOf(run.getParagraphList());
    }

    /**
     * The position of the character at an offset; at a paragraph's end the place after its last
     * character (an empty run's offset 0). Null past the text.
     */
    public TextPosition getPosition(int index) {
        for (ParagraphList p : paragraphs) {
            int length = p.getText().length();
            if (index <= length) {
                return p.getPosition(index);
            }
            index -= length + 1;
        }
        return null;
    }

    public TextPosition positionAt(int index) {
        return getPosition(index);
    }

    /** Deletes the text from start to end, both characters included, joining paragraphs between. */
    public static void deleteRange(TextPosition start, TextPosition end) {
        TextBody body = (TextBody) start.getElement().getOwner();
        int from = body.indexOf(start);
        int to = body.indexOf(end);
        body.delete(from, to - from + 1);
    }

    /** Deletes count characters from an offset; a line break between paragraphs joins them. */
    void delete(int index, int count) {
        for (; count > 0; count--) {
            int at = index;
            for (ParagraphList p : paragraphs) {
                int length = p.getText().length();
                if (at < length) {
                    TextPosition position = p.getPosition(at);
                    ((TextRun) position.getElement()).run.deleteText(position.getOffset(), 1);
                    break;
                }
                if (at == length) {
                    p.mergeWithNext();
                    break;
                }
                at -= length + 1;
            }
        }
    }

    /** The paragraphs of a body, in order. */
    public final class Paragraphs extends ArrayList<ParagraphList> {
        @Override
        public boolean add(ParagraphList p) {
            p.body = TextBody.this;
            return super.add(p);
        }

        @Override
        public void add(int index, ParagraphList p) {
            p.body = TextBody.this;
            super.add(index, p);
        }

        public ParagraphList first() {
            return isEmpty() ? null : get(0);
        }

        public ParagraphList getFirst() {
            return first();
        }
    }

    /** A copy of the paragraphs and runs, to put back with restore. */
    static List<ParagraphList> copy(List<ParagraphList> paragraphs) {
        List<ParagraphList> copy = new ArrayList<>();
        for (ParagraphList p : paragraphs) {
            ParagraphList c = new ParagraphList();
            c.align = p.align;
            c.level = p.level;
            c.bullet = p.bullet;
            c.lineSpacing = p.lineSpacing;
            for (TextParagraph r : p.getRuns()) {
                TextParagraph run = new TextParagraph(r.getText());
                run.copyFormat(r);
                c.getRuns().add(run);
            }
            copy.add(c);
        }
        return copy;
    }

    void restore(List<ParagraphList> copy) {
        for (ParagraphList p : paragraphs) {
            p.body = null;
        }
        paragraphs.clear();
        for (ParagraphList p : copy) {
            paragraphs.add(p);
        }
    }

    /** The body's text as a block: its node, its format, its paragraphs. */
    public TextBlock getBlock() {
        return new TextBlock(this);
    }

    public Paragraphs getBody() {
        return paragraphs;
    }

    /** The first paragraph, where the chain of paragraphs starts. */
    public ParagraphList getRootList() {
        return paragraphs.first();
    }

    /** Moves the position one character on in the body, over a paragraph's end into the next. */
    public static void moveNext(TextPosition position) {
        move(position, 1);
    }

    /** Moves the position one character back in the body, over a paragraph's start into the one before. */
    public static void moveBack(TextPosition position) {
        move(position, -1);
    }

    private static void move(TextPosition position, int by) {
        Object owner = position.getElement().getOwner();
        if (!(owner instanceof TextBody)) {
            return;
        }
        TextBody body = (TextBody) owner;
        int index = body.indexOf(position) + by;
        TextPosition moved = index < 0 ? null : body.getPosition(index);
        if (moved != null) {
            position.set(moved.getElement(), moved.getOffset());
        }
    }
}

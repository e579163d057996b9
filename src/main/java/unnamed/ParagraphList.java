package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph (a:p): its runs, alignment, list level and bullet. Made from a node, it stands for the
 * paragraph of that node.
 */
public final class ParagraphList extends ShapeContainer {
    /** "l", "ctr", "r" or "just"; null for the shape's default. */
    public String align;
    public int level;
    public boolean bullet;
    /** Size of new text at the paragraph's end, in hundredths of a point; 0 for the default. */
    public int endSize;
    private final List<TextParagraph> runs;
    private final ParagraphList self;
    TextBody body;

    public ParagraphList() {
        super("a:p");
        self = this;
        runs = new ArrayList<TextParagraph>() {
            @Override
            public boolean add(TextParagraph run) {
                run.list = ParagraphList.this;
                return super.add(run);
            }

            @Override
            public void add(int index, TextParagraph run) {
                run.list = ParagraphList.this;
                super.add(index, run);
            }
        };
    }

    /** The paragraph of a paragraph or run node, or the first paragraph of a text node. */
    public ParagraphList(ShapeContainer node) {
        super("a:p");
        runs = null;
        if (node instanceof ParagraphList) {
            self = ((ParagraphList) node).self;
        } else if (node instanceof TextParagraph) {
            self = ((TextParagraph) node).getParagraphList();
        } else {
            self = TextBody.of(node).getFirstParagraph();
        }
    }

    public List<TextParagraph> getRuns() {
        return self.runs;
    }

    public String getText() {
        StringBuilder text = new StringBuilder();
        for (TextParagraph run : self.runs) {
            text.append(run.getText());
        }
        return text.toString();
    }

    @Override
    public ElementType getType() {
        return ElementType.A2006_P;
    }

    @Override
    public Placeholder getParentNode() {
        return self.body == null ? null : self.body.container;
    }

    public DocNode getNode() {
        return new DocNode(self.body, self.body == null ? -1 : self.body.getParagraphs().indexOf(self));
    }

    /** A new empty paragraph at the given place of a text body. */
    public static ParagraphList create(DocNode at) {
        ParagraphList p = new ParagraphList();
        TextBody body = (TextBody) at.holder;
        body.getParagraphs().add(Math.min(Math.max(at.index, 0), body.getParagraphs().size()), p);
        return p;
    }

    /** Takes the paragraph format of the paragraph at the place. */
    public void copyAttributes(DocNode node) {
        ParagraphList from = node.paragraph();
        if (from != null && from.self != self) {
            self.align = from.align;
            self.level = from.level;
            self.bullet = from.bullet;
            self.lineSpacing = from.lineSpacing;
        }
    }

    /** The first run; with create, an empty one is made when there is none. */
    public TextParagraph ensureRun(boolean create) {
        if (self.runs.isEmpty() && create) {
            self.runs.add(new TextParagraph(""));
        }
        return self.runs.isEmpty() ? null : self.runs.get(0);
    }

    /** Cuts the paragraph before the position; the rest goes to a new paragraph right after. */
    public ParagraphList split(TextPosition at) {
        TextParagraph run = ((TextRun) at.getElement()).run;
        int i = self.runs.indexOf(run);
        ParagraphList next = new ParagraphList();
        next.copyAttributes(getNode());
        TextParagraph tail = ((TextRun) run.splitAt(Math.max(at.getOffset(), 0)).getElement()).run;
        List<TextParagraph> moved = new ArrayList<>(self.runs.subList(i + 1, self.runs.size()));
        self.runs.removeAll(moved);
        next.getRuns().addAll(moved);
        for (TextParagraph r : moved) {
            r.list = next;
        }
        if (run.getTextLength() == 0 && i > 0) {
            self.runs.remove(run);
        }
        if (tail.getTextLength() == 0 && next.getRuns().size() > 1) {
            next.getRuns().remove(tail);
        }
        self.body.getParagraphs().add(self.body.getParagraphs().indexOf(self) + 1, next);
        return next;
    }

    /** The place of the character at offset of the paragraph, or null when it has no run. */
    public TextPosition getPosition(int offset) {
        if (self.runs.isEmpty()) {
            return null;
        }
        for (TextParagraph run : self.runs) {
            if (offset < run.getTextLength()) {
                return new TextPosition(run.getElement(), offset);
            }
            offset -= run.getTextLength();
        }
        TextParagraph last = self.runs.get(self.runs.size() - 1);
        return new TextPosition(last.getElement(), last.getTextLength() + offset);
    }

    public ParagraphList getNextList() {
        int i = self.body.getParagraphs().indexOf(self);
        return i + 1 < self.body.getParagraphs().size() ? self.body.getParagraphs().get(i + 1) : null;
    }

    public ParagraphList getPreviousList() {
        int i = self.body.getParagraphs().indexOf(self);
        return i > 0 ? self.body.getParagraphs().get(i - 1) : null;
    }

    public ParagraphList getNext() {
        return getNextList();
    }

    public ParagraphList getPrevious() {
        return getPreviousList();
    }

    /** Turns the bullet off when the paragraph has one, on otherwise. */
    public void toggleBullet(TextBulletType type) {
        self.bullet = type == TextBulletType.TextBulletType_buNone;
    }

    /** Moves a position that stands after a character to the place before the next one. */
    public void normalizePosition(TextPosition position) {
        position.set(position.getElement(), position.getOffset() + 1);
        TextParagraph run = ((TextRun) position.getElement()).run;
        int i = self.runs.indexOf(run);
        while (position.getOffset() >= run.getTextLength() && i + 1 < self.runs.size()) {
            position.set(self.runs.get(i + 1).getElement(), position.getOffset() - run.getTextLength());
            run = self.runs.get(++i);
        }
    }

    /**
     * Deletes count characters from the position on within the paragraph; a run left empty goes
     * unless it is the paragraph's only run.
     */
    public void deleteAt(TextPosition position, int count, boolean onlyRun) {
        TextParagraph run = ((TextRun) position.getElement()).run;
        int offset = position.getOffset();
        int i = self.runs.indexOf(run);
        while (count > 0 && i >= 0 && i < self.runs.size()) {
            TextParagraph r = self.runs.get(i);
            int n = Math.min(count, r.getTextLength() - offset);
            if (n > 0) {
                r.deleteText(offset, n);
                count -= n;
            }
            offset = 0;
            i++;
        }
        if (run.getTextLength() == 0 && !onlyRun && self.runs.size() > 1 && position.getOffset() == 0) {
            self.runs.remove(run);
        }
    }

    /** Joins the next paragraph's runs onto this one. */
    public void mergeWithNext() {
        ParagraphList next = getNextList();
        if (next == null) {
            return;
        }
        for (TextParagraph run : new ArrayList<>(next.getRuns())) {
            if (run.getTextLength() > 0 || self.runs.isEmpty()) {
                self.runs.add(run);
            }
        }
        next.remove();
    }

    public void remove() {
        if (self.body != null) {
            self.body.getParagraphs().remove(self);
            self.body = null;
        }
    }

    public int getRunCount() {
        return self.runs.size();
    }

    public TextParagraph getFirstRun() {
        return self.runs.isEmpty() ? null : self.runs.get(0);
    }

    public TextParagraph getLastRun() {
        return self.runs.isEmpty() ? null : self.runs.get(self.runs.size() - 1);
    }

    public TextParagraph getFirst() {
        return ensureRun(true);
    }

    public TextParagraph getLast() {
        ensureRun(true);
        return getLastRun();
    }

    /** The paragraph's first run, or null when it has none. */
    public TextParagraph findParagraph() {
        return getFirstRun();
    }

    public TextParagraph findParagraph(boolean create) {
        return ensureRun(create);
    }

    public TextParagraph getParagraph() {
        return getFirstRun();
    }

    /** The paragraph as an item of a list: the text of its first run. */
    public Object getItem() {
        return ensureRun(true).getElement();
    }

    public TextContainer getTextContainer() {
        return self.body.container;
    }

    public ParagraphProperties getPropertiesNode() {
        return new ParagraphProperties(self);
    }

    /** The first paragraph of the body this one belongs to. */
    public ParagraphList getRootList() {
        return self.body.getFirstParagraph();
    }

    /** Line spacing in 1/1000 of a percent of single spacing; 0 when the paragraph has none of its own. */
    public int lineSpacing;

    private ParagraphNode node;

    /** The paragraph as a list node and laid-out line; one per paragraph. */
    public ParagraphNode getParagraphNode() {
        if (self.node == null) {
            self.node = new ParagraphNode(self);
        }
        return self.node;
    }

    @Override
    public ParagraphNode getView() {
        return getParagraphNode();
    }

    /** The item standing for the paragraph: the text of its first run. */
    public TextRun getPlaceholder() {
        return (TextRun) getItem();
    }

    /** The first run (made when create is set and there is none). */
    public TextParagraph getTextList(boolean create) {
        return ensureRun(create);
    }

    public TextParagraph getFirstParagraph() {
        return getFirstRun();
    }

    public TextParagraph getLastParagraph() {
        return getLastRun();
    }

    public ParagraphList getList() {
        return self;
    }

    @Override
    public java.util.List<TextParagraph> getChildNodes() {
        return self.runs;
    }

    /** Its text and the line break after it. */
    @Override
    int getTextLength() {
        return getText().length() + 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParagraphList && ((ParagraphList) o).self == self;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(self);
    }

    /** The place after the paragraph's last run. */
    @Override
    public DocNode getBody() {
        return new DocNode(self, self.runs.size());
    }
}

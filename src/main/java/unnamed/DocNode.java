package unnamed;

/**
 * A place in a list of paragraphs (of a text body) or of runs (of a paragraph): the node at an
 * index. Its body is the same place seen as a node whose last place is right after it.
 */
public final class DocNode extends ParentNode {
    final Object holder;
    final int index;
    public final DocNode body;

    DocNode(Object holder, int index) {
        super("node");
        this.holder = holder;
        this.index = index;
        this.body = this;
    }

    public DocNode getBody() {
        return body;
    }

    /** The place right after this node. */
    public DocNode getLast() {
        return new DocNode(holder, index + 1);
    }

    /** The text body or paragraph this place belongs to. */
    public Object getOwner() {
        if (holder instanceof ParagraphList) {
            return ((ParagraphList) holder).body;
        }
        return holder;
    }

    public ShapeNode getShapeNode() {
        return new ShapeNode(this);
    }

    /** The paragraph at this place, or null. */
    ParagraphList paragraph() {
        if (holder instanceof TextBody) {
            java.util.List<ParagraphList> list = ((TextBody) holder).getParagraphs();
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }
        return (ParagraphList) holder;
    }

    /** The run at this place, or null. */
    TextParagraph run() {
        if (holder instanceof ParagraphList) {
            java.util.List<TextParagraph> runs = ((ParagraphList) holder).getRuns();
            return index >= 0 && index < runs.size() ? runs.get(index) : null;
        }
        return null;
    }

    /** Drops the empty runs of the paragraph (keeping one), or the paragraphs without runs of the body. */
    public void prune() {
        if (holder instanceof ParagraphList) {
            java.util.List<TextParagraph> runs = ((ParagraphList) holder).getRuns();
            for (int i = runs.size() - 1; i >= 0 && runs.size() > 1; i--) {
                if (runs.get(i).getTextLength() == 0) {
                    runs.remove(i);
                }
            }
        } else if (holder instanceof TextBody) {
            ((TextBody) holder).getParagraphs().removeIf(p -> p.getRunCount() == 0);
        }
    }
}

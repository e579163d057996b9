/*
 * Writes or edits the text of the active cell's shape as an editor action that is recorded and can
 * merge with the previous one. execute finds the cell, switching to the editor's active context
 * when that resolves a different cell. With no selection, it clears owner links under the shape.
 * It then either fills the shape with the given text, split into paragraphs at line breaks, or
 * collapses the body to one run and places the caret. With a selection, placeCaret records the
 * root range and indices, picks the node at the caret, reattaches paragraph end markers and copies
 * or clears paragraph properties. caretIndex and caretAtEnd outlive a single run, so later
 * executes and onReplay can restore the caret.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class TextCommand.
 */
public final class TextCommand extends SlideElementAction {

    /** The text. */
    private String text;

    /** The caret index. */
    private int caretIndex = 0;

    /** The find state. */
    private int findState;

    /** The caret at end. */
    boolean caretAtEnd;

    /** The sync caret. */
    private boolean syncCaret;

    /** The scroll pending. */
    private boolean scrollPending;

    /**
     * Instantiates a new text command.
     *
     * @param context the context
     * @param text the text
     */
    public TextCommand(ActionContext context, String text) {
        super(context);
        this.text = text;
    }

    /**
     * Instantiates a new text command.
     *
     * @param context the context
     */
    public TextCommand(ActionContext context) {
        super(context);
        this.text = null;
        // With findState at -1, the first execute skips refreshShape and findShapeById and sets it
        // to 0. Only later executes look the shape up again.
        this.findState = -1;
        multiSelect = false;
        // Stays false until onReplay sets it, so only replays force the saved caret-at-end flag
        // onto the cell.
        syncCaret = false;
    }

    /**
     * Finds the child of the given type or creates it.
     *
     * @param parent the parent
     * @param type the type
     * @param exception the child types to step over before inserting
     * @return the node
     */
    private static Placeholder findOrCreateChild(Placeholder parent, ElementType type,
            List<ElementType> exception) {
        // An existing child of the type is returned as is. A new one is built only when none
        // exists, just after the parent's start, together with an end node owned by it.
        Placeholder child = parent.findChild(type, 0);
        if (child == null) {

            TextRangeIterator it = new TextRangeIterator(parent);
            it.next();
            // If the current node matches a listed type, the insertion point jumps past that
            // node's connector, so for example a properties child stays ahead of the new child.
            // The list is checked once, in order, so types must be listed in the order they occur.
            if (exception != null) {
                for (int i = 0; i < exception.size(); i++) {
                    if (it.current.getType().equals(exception.get(i))) {
                        it = new TextRangeIterator(it.current.getConnector());
                        it.next();
                    }
                }
            }
            child = NodeFactory.build(it, type, null);
            NodeFactory.build(it, ElementType.ENDNODE, (ShapeContainer) child);
        }
        return child;
    }

    /**
     * Place caret.
     *
     * @param selection the selection
     * @param shape the shape
     * @param cell the cell
     * @param updateSelection the update selection
     * @return always null
     */
    private TextPosition placeCaret(TextSelection selection, ShapeContainer shape, CellNode cell,
            boolean updateSelection) {

        TextPosition pos = null;
        if (selection == null)
            return null;
        TextTypeResolver typeResolver = ((ShapeProperties) shape.getShapeData()).textProps.getTypeResolver();
        if (shape == null)
            return null;
        TextBody body = TextBody.ofShape(shape);
        // A caret index saved by an earlier run replaces the given selection with a collapsed one
        // at that index.
        if (caretIndex != 0)
            selection = new TextSelection(body.getPosition(caretIndex));
        // An empty selection returns before any change to the tree.
        if (selection.isEmpty())
            return null;

        TextPosition start = selection.start;
        TextPosition end = selection.end;

        Placeholder rootPlaceholder = body.getRootList().getPlaceholder();

        // Only the selection path records the root range, target shape and start/end indices.
        // caretIndex takes the start index so later runs begin at the same place, and caretAtEnd
        // copies the cell's flag.
        if (updateSelection) {
            this.rootRef = NodeRange.between(rootPlaceholder, rootPlaceholder.getConnector());
            this.targetShape = shape;

            this.startIndex = body.indexOf(start);
            this.endIndex = body.indexOf(end);
            caretIndex = startIndex;
            caretAtEnd = cell.isCaretAtEnd();
        }

        Placeholder r, p;
        this.rootNode = rootPlaceholder;
        this.rootChild = rootPlaceholder.getConnector();

        // Without caret-at-end the offset is taken one back, so offset + 1 below names the child
        // the caret is on. For example, offset 3 gives child 3 without the flag and child 4 with
        // it.
        int offset = start.getOffset();
        if (!caretAtEnd) {
            offset--;
        }

        TextParagraph paragraph = new TextParagraph((ShapeContainer) findRunOf(start));
        int length = paragraph.getTextLength();
        // An empty paragraph uses its own placeholder. A caret inside the text uses the child at
        // offset + 1. A caret past the last child uses the node after the paragraph's connector.
        if (length <= 0) {
            r = paragraph.getPlaceholder();
        } else if (offset + 1 < length) {
            r = paragraph.getChildAt(offset + 1).getPlaceholder();
        } else {
            TextRangeIterator it = new TextRangeIterator(paragraph.getPlaceholder().getConnector());
            it.next();
            r = it.current;
            if (paragraph.getTextLength() == 0) {
                paragraph.remove();
            }
        }

        // p is the node the type resolver maps r to under its root, and the marker search below
        // runs between p and r.
        p = TextTypeResolver.resolve(typeResolver.resolverRoot, r);

        TextRangeIterator it = new TextRangeIterator(r);
        it.previous();
        // findConnector looks forward from p, up to the node before r, for the first paragraph end
        // marker. If one is found, it is linked both ways to the nearest paragraph found scanning
        // back from before p.
        EndMarker connector = findConnector((ShapeContainer) p, it.current);
        if (connector != null) {
            TextRangeIterator it2 = new TextRangeIterator(p);
            it2.previous();
            ShapeContainer previousParagraph = findParagraph(
                    (ShapeContainer) p.getTree().getParentContainer(), it2.current);
            if (previousParagraph != null) {
                previousParagraph.connector = connector;
                connector.owner = previousParagraph;
            }
            it2 = new TextRangeIterator(r);
            it2.previous();

            // Likewise, the first paragraph end marker from r up to the last child of p's tree is
            // linked to the nearest paragraph found scanning back from before r toward p.
            ShapeContainer nextParagraph = findParagraph((ShapeContainer) p, it2.current);
            Placeholder leaf = p.getTree().getLastChild();
            connector = findConnector(r, leaf);
            if (nextParagraph != null && connector != null) {
                nextParagraph.connector = connector;
                connector.owner = nextParagraph;
            }
            // Copy the paragraph properties onto the following paragraphs, or clear theirs, when a
            // paragraph precedes p.
            Placeholder pPr = previousParagraph == null ? null : previousParagraph.findChild(ElementType.A2006_PPR, 0);
            if (pPr != null) {
                // Each paragraph from the previous paragraph's connector up to the node before r
                // gets a properties child, created if missing, whose properties end up matching
                // pPr.
                Placeholder target = findParagraphFrom(previousParagraph.getConnector(), it2.current);
                while (target != null) {
                    Placeholder pPr1 = findOrCreateChild(target, ElementType.A2006_PPR, null);
                    int count = pPr.getPropertyCount();
                    for (int i = 0; i < count; i++) {
                        PropertyKey key = pPr.getProperty(i).getKey();
                        Object value = pPr.getProperty(i).getValue();
                        Property find = pPr1.findProperty(key);
                        // A key not yet present comes back as an empty property and is added. An
                        // existing one gets pPr's value.
                        if (find.isEmpty()) {
                            pPr1.addProperty(key, value);
                            pPr1.findProperty(key);
                        } else
                            find.setValue(value);
                    }
                    int count1 = pPr1.getPropertyCount();
                    // j advances only past kept properties, because removing one shifts the next
                    // into slot j.
                    for (int i = 0, j = 0; i < count1; i++) {
                        Property findProp = pPr.findProperty(pPr1.getProperty(j).getKey());
                        if (findProp == null || findProp.getValue() == null) {
                            pPr1.removeProperty(pPr1.getProperty(j).getKey());
                        } else {
                            j++;
                        }
                    }
                    target = findParagraphFrom(target.getNextSibling(), it2.current);
                }
            } else if (previousParagraph != null) {
                Placeholder target = findParagraphFrom(previousParagraph.getConnector(), it2.current);
                while (target != null) {
                    Placeholder pPr1 = target.findChild(ElementType.A2006_PPR, 0);
                    if (pPr1 != null) {
                        int count = pPr1.getPropertyCount();
                        for (int i = 0; i < count; i++) {
                            // Index 0 is removed count times, because each removal shifts the rest
                            // down, which empties the properties child.
                            pPr1.removeProperty(pPr1.getProperty(0).getKey());
                        }
                    }
                    target = findParagraphFrom(target.getNextSibling(), it2.current);
                }
            }
        }
        TextPosition curPos = null;
        // When r is a run, the caret goes to its start. A non-empty run clears caret-at-end on
        // both this command and the cell.
        if (r.getType().equals(ElementType.A2006_R)) {
            TextParagraph paragraph2 = new TextParagraph((ShapeContainer) r);
            curPos = new TextPosition(paragraph2.getTextElement(), 0);
            if (paragraph2.getTextLength() > 0) {
                if (caretAtEnd == true) {
                    caretAtEnd = false;
                    cell.setCaretAtEnd(false);
                }
            } else {
                // An empty run instead puts the caret on the last character of the nearest
                // preceding run that has a text element, sets caret-at-end, and removes the empty
                // run.
                TextElement textElem = findTextElement(r);
                if (textElem != null) {
                    if (textElem.getLength() > 0) {
                        curPos = new TextPosition(textElem, textElem.getLength() - 1);
                        if (caretAtEnd == false) {
                            caretAtEnd = true;
                            cell.setCaretAtEnd(true);
                        }
                    } else {
                        // If that text element is empty, the caret goes to offset 0 and the cell's
                        // flag is set whatever the command's flag was.
                        curPos = new TextPosition(textElem, 0);
                        if (caretAtEnd == false) {
                            caretAtEnd = true;
                        }
                        cell.setCaretAtEnd(true);
                    }
                }
                paragraph2.remove();
            }
        } else {
            // For any other node, the same backward search places the caret on the last character
            // of the preceding text element, with caret-at-end set.
            TextElement textElem = findTextElement(r);
            if (textElem != null) {
                if (textElem.getLength() > 0) {
                    curPos = new TextPosition(textElem, textElem.getLength() - 1);
                    if (caretAtEnd == false) {
                        caretAtEnd = true;
                        cell.setCaretAtEnd(true);
                    }
                } else {
                    curPos = new TextPosition(textElem, 0);
                    if (caretAtEnd == false) {
                        caretAtEnd = true;
                    }
                    cell.setCaretAtEnd(true);
                }
            }
        }
        // Only the selection path writes the collapsed caret back to the cell. curPos stays null
        // when no text element was found.
        if (updateSelection)
            cell.setSelection(new TextSelection(curPos));
        return pos;
    }

    /**
     * Find connector.
     *
     * @param start the start
     * @param end the end
     * @return the connector
     */
    private static EndMarker findConnector(Placeholder start, Placeholder end) {
        // Scans forward from start and stops at end or when the iterator reports its last node.
        // Returns the first container owned by a paragraph, else null.
        TextRangeIterator it3 = new TextRangeIterator(start);
        Placeholder n = it3.current;
        while (!it3.isLast() && !n.equals(end)) {
            if (n.isContainer())
                if (n.owner.getType().equals(ElementType.A2006_P))
                    return (EndMarker) n;
            it3.next();
            n = it3.current;
        }
        return null;
    }

    /**
     * Find paragraph.
     *
     * @param start the start
     * @param end the end
     * @return the shape container
     */
    private static ShapeContainer findParagraph(Placeholder start, Placeholder end) {
        // Scans backward from end toward start. Returns the first non-container paragraph node, or
        // null if start or the iterator's last node comes first.
        TextRangeIterator it3 = new TextRangeIterator(end);
        Placeholder n = it3.current;
        while (!it3.isLast() && !n.equals(start)) {
            if (!n.isContainer())
                if (n.getType().equals(ElementType.A2006_P))
                    return (ShapeContainer) n;
            it3.previous();
            n = it3.current;
        }
        return null;
    }

    /**
     * Gets the or create run.
     *
     * @param shape the shape
     * @return the or create run
     */
    private Placeholder getOrCreateRun(ShapeContainer shape) {
        TextBody body = TextBody.ofShape(shape);

        Placeholder r;
        ParagraphList list = body.getRootList().getList();

        TextParagraph first = list.getFirstParagraph();
        if (first != null) {

            // Merge paragraphs into single one.
            TextParagraph last = list.getLastParagraph();
            // When the first and last paragraphs differ, the span from after the first paragraph's
            // end to after the last paragraph's end is replaced by an empty span, so only the
            // first paragraph remains.
            if (!last.getPlaceholder().equals(first.getPlaceholder())) {
                Placeholder ph2 = first.getPlaceholder().getConnector();
                EndMarker c1 = last.getPlaceholder().getConnector();

                TextRangeIterator it1 = new TextRangeIterator(ph2);
                TextRangeIterator it2 = new TextRangeIterator(c1);
                TextRangeIterator dummy = new TextRangeIterator(new NodeSpan());
                ph2.getTree().replace(dummy, it1.next().current, it2.next().current);
            }

            // All later paragraph lists are removed, leaving the body with a single list.
            while (list.getNext() != null)
                list.getNext().remove();

            r = first.getPlaceholder();
        } else {
            // With no paragraph, a run child is found or created under the list, placed after a
            // leading properties child, and given a text run.
            List<ElementType> exception = new ArrayList<>();
            exception.add(ElementType.A2006_PPR);
            r = findOrCreateChild(list.getPlaceholder(), ElementType.A2006_R,
                    exception);
            ensureTextRun(r);
        }
        return r;
    }

    /**
     * Find parargraph from.
     *
     * @param start the start
     * @param end the end
     * @return the shape container
     */
    private static ShapeContainer findParagraphFrom(Placeholder start, Placeholder end) {
        // Forward counterpart of findParagraph: returns the first non-container paragraph node
        // from start before end or the iterator's last node, else null.
        TextRangeIterator it3 = new TextRangeIterator(start);
        Placeholder n = it3.current;
        while (!it3.isLast() && !n.equals(end)) {
            if (!n.isContainer())
                if (n.getType().equals(ElementType.A2006_P))
                    return (ShapeContainer) n;
            it3.next();
            n = it3.current;
        }

        return null;
    }

    /**
     * Find run of.
     *
     * @param pos the pos
     * @return the node
     */
    private static Placeholder findRunOf(TextPosition pos) {
        // Walks backward from the element to the nearest run node. Precondition: such a node lies
        // before the element.
        TextRangeIterator it = new TextRangeIterator(pos.getElement());
        while (!it.current.getType().equals(ElementType.A2006_R))
            it.previous();
        return it.current;
    }

    /**
     * Find text element.
     *
     * @param r the r
     * @return the text element
     */
    private static TextElement findTextElement(Placeholder r) {
        // Starts just before r and walks backward until the shape node. Returns the text element
        // of the first run that has one, else null.
        TextRangeIterator it = new TextRangeIterator(r);
        TextElement textElem = null;
        it.previous();
        while (!it.current.getType().equals(ElementType.P2006_SP)) {
            if (it.current.getType().equals(ElementType.A2006_R)) {
                TextParagraph paragraph = new TextParagraph((ShapeContainer) it.current);
                textElem = paragraph.getTextElement();
                if (textElem != null)
                    return textElem;
            }
            it.previous();
        }
        return textElem;
    }

    /**
     * Ensure text run.
     *
     * @param paragraph the paragraph
     * @return the text run
     */
    private TextRun ensureTextRun(Placeholder paragraph) {

        // The first text child is used, or created if missing. A piece node right after it is
        // reused as the run; otherwise a new run with empty text is created there.
        Placeholder r = paragraph.findChild(ElementType.A2006_T, 0);
        if (r == null)
            r = findOrCreateChild(paragraph, ElementType.A2006_T, null);
        TextRangeIterator it = new TextRangeIterator(r);
        it.next();
        TextRun textElem;
        if (it.current.getType().equals(ElementType.P2006_PIECE))
            textElem = (TextRun) it.current;
        else {
            textElem = new TextRun(it);
            textElem.setText("");
        }
        return textElem;
    }

    /*
     * (non-Javadoc)
     * 
     * @see SlideElementAction#modifiesText()
     */
    @Override
    public final boolean modifiesText() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see SlideElementAction#mergesWithPrevious()
     */
    @Override
    public final boolean mergesWithPrevious() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see SlideElementAction#execute()
     */
    @Override
    public final void execute() {

        this.scrollPending = false;

        if (findState != -1) {
            refreshShape();
            // Only executes after the first refresh the shape and find it by its stored id before
            // resolving the cell.
            findShapeById();
        } else
            findState = 0;
        CellNode cell = resolveShape(context);
        if (cell != null) {
            // If the editor's active context resolves a different cell, the command adopts that
            // context and cell so it edits what is currently active.
            CellNode cell2 = resolveShape((ActionContext) context.editor.getActiveContext());
            if (cell != cell2) {
                context = (ActionContext) context.editor.getActiveContext();
                cell = cell2;
            }
            if (cell != null) {
                // On replay, the cell's caret-at-end flag is forced to the value saved in an
                // earlier run.
                if (this.syncCaret && cell.isCaretAtEnd() != caretAtEnd)
                    cell.setCaretAtEnd(caretAtEnd);
                TextSelection selection = cell.getSelection();
                ShapeContainer shape = (ShapeContainer) cell.cellRef.get();
                if (selection == null) {
                    TextBody body = TextBody.ofShape(shape);
                    Placeholder rootPlaceholder = body.getRootList().getPlaceholder();

                    this.rootRef = NodeRange.between(rootPlaceholder,
                            rootPlaceholder.getConnector());
                    this.targetShape = shape;

                    // Without a selection, the shape's owner children are cleared, and every node
                    // between the shape and its connector loses its run owner before the text is
                    // rebuilt.
                    shape.getOwnerRef().getChildren().clear();
                    TextRangeIterator it = new TextRangeIterator(shape);
                    it.next();
                    TextRangeIterator endPos = new TextRangeIterator(shape.getConnector());
                    while (!it.isAt(endPos)) {
                        if (it.current.getOwnerRef() != null)
                            it.current.setRunOwner((TextRunOwner) null);
                        it.next();
                    }

                    if (text != null) {
                        Placeholder r;
                        TextParagraph paragraph;
                        TextRun textElement;
                        r = this.getOrCreateRun(shape);

                        textElement = ensureTextRun(r);
                        // Carriage returns become line feeds and leading line feeds are dropped.
                        // For example, "\r\nab\ncd" becomes "ab\ncd", giving run text "ab" and one
                        // added line "cd".
                        String str = text.replaceAll("\r", "\n");

                        while (str.startsWith("\n") && str.length() > 0) {
                            str = str.substring(1);
                        }
                        int index = str.indexOf("\n");
                        paragraph = new TextParagraph((ShapeContainer) r);
                        // With no line break, the whole string becomes the run text.
                        if (index > 0) {
                            textElement.setText(str.substring(0, index));
                            String[] texts = str.substring(index + 1).split("\n");
                            TextParagraph.addLines(paragraph.getPlaceholder(), texts);
                        } else {
                            textElement.setText(str);
                        }
                    } else {
                        Placeholder r;
                        // With no saved caret index, the body collapses to one run whose text is
                        // emptied, and the caret goes to its start. Otherwise the caret goes to
                        // the last character of the last paragraph of the last list. If that list
                        // has no paragraph, it falls back to a fresh run and index 0.
                        if (caretIndex <= 0) {
                            r = this.getOrCreateRun(shape);
                        } else {
                            TextParagraph paragraph = null;
                            ParagraphList list = body.getRootList().getList();
                            while (list.getNext() != null) {
                                list = list.getNext();
                            }
                            paragraph = list.getLastParagraph();

                            if (paragraph != null)
                                r = paragraph.getPlaceholder();
                            else
                                r = null;

                            if (r == null) {
                                r = this.getOrCreateRun(shape);
                                caretIndex = 0;
                            }
                        }

                        TextRun textElem = ensureTextRun(r);
                        TextPosition caret;
                        if (caretIndex <= 0) {
                            textElem.setText("");
                            caret = new TextPosition(textElem, 0);
                        } else
                            caret = new TextPosition(textElem, textElem.getLength() - 1);
                        // Called without updating the selection, so placeCaret only adjusts the
                        // tree and the caret flag.
                        placeCaret(new TextSelection(caret), shape, cell, false);
                    }
                } else {
                    placeCaret(selection, shape, cell, true);

                    // Only the selection path scrolls the view to the caret, and that happens
                    // after the repaint below.
                    this.scrollPending = true;
                }

                // Both paths then commit, invalidate the shape held in shapeRecord, record the
                // shape's owner with the editor and mark the active context dirty.
                this.commitChanges();
                getContext().editor.getDocument().getRenderer().invalidate((ShapeContainer) shapeRecord.get());
                getContext().editor.record((ShapeOwner) shape.getOwnerRef());
                getContext().editor.getActiveContext().setDirty(true);

                if (this.scrollPending) {
                    this.scrollPending = false;
                    ViewManager.getInstance().scrollViewByCaretPos();
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see SlideElementAction#onReplay()
     */
    @Override
    public final void onReplay() {
        // A replay sets syncCaret so the next execute restores the saved caret-at-end flag.
        // Without a shape reference, nothing else happens.
        this.syncCaret = true;
        if (shapeRef != null) {
            super.onReplay();
            // After the base replay, the cell's flag is restored and the shape's view is selected
            // in the editor's active context, which may differ from the stored one.
            resolveShape(context).setCaretAtEnd(caretAtEnd);
            if (context != context.editor.getActiveContext())
                selectTarget((ActionContext) context.editor.getActiveContext(),
                        shapeRef.getView());
            else
                selectTarget(context, shapeRef.getView());
            getContext().editor.getActiveContext().setDirty(true);
        }
    }
}
